/*
 * Models a category response whose data node holds a tree of columns, where each column may nest
 * further columns of the same type. Every field is nullable and starts null except isSelected.
 */
package com.mc.callshow.flicker.bean

class SDVideoSubBean {

    var retcode: String? = null
    var total: Int? = null
    var px: String? = null
    var desc: String? = null
    var retdesc: String? = null
    var more: String? = null
    var data: DataDTO? = null

    class DataDTO {

        var id: String? = null
        var type: String? = null
        var name: String? = null
        var cols: List<ColsDTO>? = null

        class ColsDTO {

            var id: String? = null
            var type: String? = null
            var targetid: String? = null
            /**
             * Recursive field: a column can contain child columns to any depth, and null ends a
             * branch.
             */
            var cols: List<ColsDTO>? = null
            var name: String? = null
            var desc: String? = null
            var intro: String? = null
            var simg: String? = null
            var detimg: String? = null
            /**
             * Non-null Boolean that starts false, unlike the nullable flag in the list bean.
             */
            var isSelected = false
        }
    }
}
