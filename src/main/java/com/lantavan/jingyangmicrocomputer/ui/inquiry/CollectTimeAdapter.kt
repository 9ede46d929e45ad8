/*
 * Supplies time strings to an AdapterView, inflating item_time_grid_view rows and reusing them
 * through a ViewHolder kept in each view's tag.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R

class CollectTimeAdapter(context: Context?,private val timeLists:MutableList<String>):BaseAdapter() {
    override fun getCount(): Int {
        return timeLists.size
    }

    override fun getItem(position: Int): Any {
        return timeLists[position]
    }

    override fun getItemId(position: Int): Long {
        // Every item reports id 0, so ids cannot tell the rows apart.
        return 0
    }

    private val layoutInflater = LayoutInflater.from(context)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view =  convertView
        val holder:ViewHolder
        if (view == null){
            // Inflated with a null parent, so layout params on the item's root are not resolved
            // against the grid.
            view = layoutInflater.inflate(R.layout.item_time_grid_view,null)
            holder = ViewHolder()
            holder.text = view.findViewById<View>(R.id.text) as TextView
            view.tag = holder
        }else{
            holder = view.tag as ViewHolder
        }
        val text = timeLists[position]
        // Empty text is set explicitly so a recycled row does not keep its previous label.
        if (!TextUtils.isEmpty(text)){
            holder.text!!.text = text
        }else{
            holder.text!!.text = ""
        }
        return view
    }

    inner class ViewHolder{
        var text:TextView? = null
    }
}
