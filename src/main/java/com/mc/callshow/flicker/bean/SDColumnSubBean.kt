/*
 * Holds a column response whose Data names one column and carries its list of child Col entries.
 */
package com.mc.callshow.flicker.bean

class SDColumnSubBean (
    var `data`: Data,
    var desc: String,
    var more: String,
    var px: String,
    var retcode: String,
    var retdesc: String,
    var total: Int
){
    class Data(
        var cols: List<Col>,
        var id: String,
        var name: String,
        var type: String
    ) {
        /**
         * A child column; cols is nullable and may hold further Col levels, and isSelected
         * defaults to false, so a new entry starts unselected.
         */
        class Col(
            var desc: String,
            var detimg:String,
            var id: String,
            var intro: String,
            var name: String,
            var simg: String,
            var targetid: String,
            var type: String,
            var isSelected : Boolean = false,
            var cols: List<Col>? = null)
    }
}
