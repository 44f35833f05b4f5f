/*
 * Banner payload: optional close info plus an optional list of popup entries.
 */
package com.dorvoria.today.net.model

data class EmartPayBannerData(val popupCloseInfo: PopupCloseInfoData?,
                              val popupInfo: List<PopupInfoData>?)
