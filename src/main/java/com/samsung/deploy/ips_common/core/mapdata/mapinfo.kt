package com.samsung.deploy.ips_common.core.mapdata

/**
 * Map information read by DataReadHelper: sections, walk lines and blockages of a floor.
 */
class mapinfo {
    private var sections: MutableList<Section> = mutableListOf()
    private var walklines: MutableList<WalkLine> = mutableListOf()
    private var blockages: MutableList<blockage> = mutableListOf()

    fun setSections(sections: MutableList<Section>) {
        this.sections = sections
    }

    fun setWalklines(walklines: MutableList<WalkLine>) {
        this.walklines = walklines
    }

    fun setBlockages(blockages: MutableList<blockage>) {
        this.blockages = blockages
    }
}
