package com.mc.callshow.flicker.bean

//描述：关键词
class SDRmSearchBean (
    var data: List<String>? = null,
    var desc: String? = null,
    var retcode: String? = null,
    var retdesc: String? = null
)
