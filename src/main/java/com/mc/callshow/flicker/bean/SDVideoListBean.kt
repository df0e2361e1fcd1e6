/*
 * Models a video list response: status text, a total count and a list of video entries, each with
 * an optional song and alternate video renditions. Every field starts as null except isSelected,
 * so each value must be null-checked before use. Numeric-looking values such as duration, width,
 * height and size are held as strings.
 */
package com.mc.callshow.flicker.bean

class SDVideoListBean {

    var retcode: String? = null
    var total: Int? = null
    var px: String? = null
    var desc: String? = null
    var retdesc: String? = null
    var more: String? = null
    var data: List<DataDTO>? = null

    class DataDTO {

        var id: String? = null
        var nm: String? = null
        var url: String? = null
        var pvurl: String? = null
        var tp: String? = null
        var duration: String? = null
        var width: String? = null
        var height: String? = null
        var size: String? = null
        var price: String? = null
        var charge: String? = null
        var seton: String? = null
        var labels: List<String>? = null
        var song: SongDTO? = null
        /**
         * Holds further renditions of the same entry, each with its own url, dimensions and size.
         */
        var videos: List<VideosDTO>? = null
        /**
         * Nullable like the other fields, but it starts as false rather than null.
         */
        var isSelected: Boolean? = false

        class SongDTO {

            var name: String? = null
            var singer: String? = null
        }

        class VideosDTO {

            var url: String? = null
            var width: String? = null
            var height: String? = null
            var size: String? = null
        }
    }
}
