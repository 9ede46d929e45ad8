/*
 * Shows a list of GoodsRs in a RecyclerView, where the first position uses a larger layout and
 * every later position uses a second layout. getItemViewType picks the type from the position, and
 * onCreateViewHolder inflates the matching MainVM or SecondVM. onBindViewHolder then fills that
 * holder and sets a click that opens MallInfoActivity with the goods id.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MainFragmentGoodAdapter(val mDatas: List<GoodsRs>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the type for every position after the first; its setter is private, so outside code
     * can only read it.
     */
    var VIEW_TYPE_SECOND = 0
        private set
    val VIEW_TYPE_MAIN = 1

    /**
     * Any viewType other than VIEW_TYPE_MAIN falls through to the SecondVM layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_MAIN) {
            holder = MainVM(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_main_fragment_good,
                    parent, false
                )
            )
        } else {
            holder = SecondVM(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_main_fragment_good_2,
                    parent, false
                )
            )
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rs = mDatas[position]
        // The listener is set again on each bind, so a recycled holder opens the goods_id of its
        // current item, not a stale one.
        holder.itemView.setOnClickListener {
            MallInfoActivity.goInfo(
                holder.itemView.context,
                rs.goods_id.toString()
            )
        }
        if (holder is MainVM) {
            holder.tvGoodName.text = rs.goods_name
            holder.tvGoodPrice.text = rs.shop_price
            // The main item shows a name, a price and an image loaded through ImageLoader with the
            // dp_8 dimension; MyApplication.instance must be non-null here.
            ImageLoader.loadImgCircle(
                holder.iv, rs.goods_img,
                MyApplication.instance!!.resources.getDimension(R.dimen.dp_8)
            )
        } else if (holder is SecondVM) {
            // Later items show only the picture, which Glide loads straight into the view.
            Glide.with(holder.iv).load(rs.goods_img).into(holder.iv)
        }
    }

    /**
     * Only position 0 is VIEW_TYPE_MAIN; with three goods, positions 1 and 2 get VIEW_TYPE_SECOND.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_MAIN else VIEW_TYPE_SECOND
    }

    class MainVM(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView
        var tvGoodName: TextView
        var tvGoodPrice: TextView

        init {
            iv = itemView.findViewById(R.id.iv_pic)
            tvGoodName = itemView.findViewById(R.id.tv_good_name)
            tvGoodPrice = itemView.findViewById(R.id.tv_good_price)
        }
    }

    class SecondVM(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView

        init {
            iv = itemView.findViewById(R.id.iv_pic)
        }
    }
}
