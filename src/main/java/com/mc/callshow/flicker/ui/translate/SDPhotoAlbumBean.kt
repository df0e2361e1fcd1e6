package com.mc.callshow.flicker.ui.translate

/**
 * Plain holder; every field is nullable except the two flags, and the choose frame shows by
 * default.
 */
class SDPhotoAlbumBean {
    //时间
    var time: String? = null

    //路径
    var path: String? = null

    //选中
    var isChoose: Boolean = false
    //显示选中框体
    var isShowChoose: Boolean = true
    //格式
    var format: String? = null
    //名称
    var name: String? = null
}
