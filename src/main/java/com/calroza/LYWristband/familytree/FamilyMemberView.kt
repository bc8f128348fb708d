/*
 * Positions and labels one family-tree node, and draws its connecting line, from the
 * FamilyMemberModel assigned to familyMemberModel. layoutSelf reads the node centre from the
 * model's line and the node size from FamilyTreeConfig. It then lays the view out around that
 * centre and fills the name labels. drawPath strokes the same line onto a canvas the caller
 * provides.
 */
package com.calroza.LYWristband.familytree

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calroza.LYWristband.R
import com.treeview.familytree.model.FamilyMemberModel
import com.calroza.tree.layout.FamilyLine
import com.calroza.tree.layout.FamilyTreeConfig

class FamilyMemberView : CombinedBaseView {
    /**
     * Has to be set before layoutSelf or drawPath does anything; layoutSelf returns early when it
     * is null, while drawPath dereferences it and its line without a check.
     */
    var familyMemberModel: FamilyMemberModel? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    /**
     * Names the layout resource whose memberLayout, spouseLayout, lineView and tv_name views
     * layoutSelf looks up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_member_view
    }

    private fun init() {
    }

    override fun setupViews(context: Context?) {
    }

  
    fun drawPath(canvas: Canvas, paint: Paint, percent: Float) {
        val line: FamilyLine = familyMemberModel!!.line!!
        // With no lineStart there is nothing to connect, so nothing is drawn; prepare is called
        // before buildPath, and percent is passed straight through to buildPath.
        if (line.lineStart == null) {
            return
        }
        line.prepare()
        val path = line.buildPath(percent)
        canvas.drawPath(path!!, paint)
    }

     fun layoutSelf() {
        if (familyMemberModel == null) {
            return
        }
        val line: FamilyLine = familyMemberModel!!.line!!
        val centerX = line.centerX
        val centerY = line.centerY
        val nodeWidth: Int = FamilyTreeConfig.nodeWidth
        val nodeHeight: Int = FamilyTreeConfig.nodeHeight
        val spacing: Int = FamilyTreeConfig.spacing
        // Integer division: with nodeHeight 101 and centerY 300, top is 250 and bottom 350, so odd
        // heights lose a pixel.
        val top = centerY - nodeHeight / 2
        val bottom = centerY + nodeHeight / 2
        // With centerX 500, nodeWidth 100 and spacing 20, the couple spans 390 to 610: two node
        // widths plus the gap. A single member spans 450 to 550.
        if (line.hasSpouse) {
            // 夫妻居中对其
            val left = centerX - nodeWidth - spacing / 2
            val right = centerX + nodeWidth + spacing / 2
            layout(left, top, right, bottom)
            var tempView: ViewGroup
            // Kind 1 puts the member's name in memberLayout and the spouse's in spouseLayout; any
            // other kind swaps the two slots.
            if (familyMemberModel!!.member!!.kind == 1) {
                tempView = findViewById(R.id.memberLayout)
                (tempView.findViewById(R.id.tv_name) as TextView).text = familyMemberModel!!.member.name
                tempView = findViewById(R.id.spouseLayout)
                (tempView.findViewById(R.id.tv_name) as TextView).text = familyMemberModel!!.spouse!!.name
            } else {
                tempView = findViewById(R.id.spouseLayout)
                (tempView.findViewById(R.id.tv_name) as TextView).text = familyMemberModel!!.member.name
                tempView = findViewById(R.id.memberLayout)
                (tempView.findViewById(R.id.tv_name) as TextView).text = familyMemberModel!!.spouse!!.name
            }
        } else {
            // 单身用户居中
            val left = centerX - nodeWidth / 2
            val right = centerX + nodeWidth / 2
            // The spouse slot and lineView are hidden only here; the couple branch never sets them
            // visible again.
            findViewById<LinearLayout>(R.id.spouseLayout).visibility = GONE
            findViewById<View>(R.id.lineView).visibility = GONE
            layout(left, top, right, bottom)
            var tempView: LinearLayout = findViewById(R.id.memberLayout)
            (tempView.findViewById(R.id.tv_name) as TextView).text = familyMemberModel!!.member.name
        }
    }
}
