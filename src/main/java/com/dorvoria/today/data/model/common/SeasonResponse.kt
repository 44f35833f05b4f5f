/*
 * Keeps one shared, mutable set of season image and animation settings, all held as strings that
 * start empty.
 */
package com.dorvoria.today.data.model.common

class SeasonResponse{
    companion object {
        @Volatile
        private var instance:SeasonResponse? = null
        /**
         * Once the volatile instance exists, it is returned without locking; the re-check inside
         * the lock stops two threads from each creating one.
         */
        fun getInstance(): SeasonResponse {
            instance?.let { return it }
            synchronized(this){
                var created = instance
                if(created == null){
                    created = SeasonResponse()
                    instance = created
                }
                return created
            }
        }
    }

    /**
     * Callers read and overwrite these fields through the single shared instance.
     */
    var imgUrlDefault: String = ""
    var maxRatio : String = ""
    var minRatio : String = ""
    var minOpacity : String = ""
    var maxOpacity : String = ""
    var interval : String = ""
    var duration : String = ""
    var imgString : String = ""

}
