/*
 * Shows a product detail screen inside a MallInfoActivity: photo banner, price and remark, the
 * chosen model, the delivery address and up to three comments. MallInfoVM exposes LiveData fields
 * that startObserver watches. Each emission fills the views through an init method, and several
 * results are also passed to the host activity. initData starts the request with the activity's
 * mall id, and onResume calls getCard with the same id. The model dialog and the address picker
 * return their choices through onItemListener and onActivityResult.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.MyIndicator
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SkuRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelChooseDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.publics.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

import kotlinx.android.synthetic.main.fragment_mall_info.*
import kotlinx.android.synthetic.main.item_comment_img.view.*

import kotlin.math.min

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MallInfoFragment : MBaseFragment<MallInfoVM>(),ShopInfoModelChooseDialogFragment.Listener {

    /**
     * Assigned only in showModelView; onItemListener and onDismiss dereference it, so they must
     * not run before the dialog has been shown once.
     */
    lateinit var shopInfoModelChooseDialogFragment: ShopInfoModelChooseDialogFragment

    companion object {
        fun newInstance(): MallInfoFragment {
            return MallInfoFragment()
        }
    }

    /**
     * Set only by initInfoModel(Sku); showModelView reads sku.sku_id, so the model row needs
     * mallSku to have delivered a non-empty list first.
     */
    lateinit var sku: SkuRs.Sku


    override fun initView() {
        setListener()
    }

    private fun setListener() {
        tv_address.setOnClickListener {
            UserAddressActivity.goSelecte(this)
        }
        tv_model.setOnClickListener {
            showModelView()

        }
    }

    private fun showModelView() {
        // The dialog gets the full model list (asserted non-null, so allModels must already hold a
        // value), the current SKU id and this fragment as its Listener.
        shopInfoModelChooseDialogFragment =
            ShopInfoModelChooseDialogFragment(
                this!!.mViewModel.allModels.value!!,
                sku.sku_id,
                this
            )
        shopInfoModelChooseDialogFragment.show(requireFragmentManager(), "")
    }

    override fun initData() {
        // The host must be a MallInfoActivity; the cast throws otherwise, as do the casts in
        // onResume and the observers.
        mViewModel.startRequest((activity as MallInfoActivity).getMallId())
    }

    override fun onResume() {
        super.onResume()
        mViewModel.getCard((activity as MallInfoActivity).getMallId())

    }

    override fun startObserver() {

        mViewModel.mainComment.observe(this, Observer {
            // Null or empty comment lists are ignored, so the comment section keeps its layout
            // default and the activity is not told.
            if (it != null && it.comment.isNotEmpty()) {
                initCommentView(it)
                (context as MallInfoActivity).setInfoComment(it)
            }
        })
        mViewModel.mallInfo.observe(this, Observer {
            // Both this observer and mallSku write tv_mall_price, so whichever value arrives last
            // is what the price view shows.
            if (it != null && it.goods != null) {
                initInfoView(it.goods)
                (context as MallInfoActivity).setMallInfo(it)
            }
        })

        mViewModel.mallSku.observe(this, Observer {
            if (it != null) {
                initInfoModel(it)
            }
        })
        mViewModel.mallAddress.observe(this, Observer {
            if (it != null) {
                initAddress(it)
            }
        })
        mViewModel.allModels.observe(this, Observer {
            if (it != null) {
                (context as MallInfoActivity).setSkuModels(it)
            }

        })
        mViewModel.cartNumber.observe(this, Observer {
            (context as MallInfoActivity).setCartNumber(it)
        })
    }


    /**
     * Builds an HTML string with the address type in the black colour followed by the address
     * detail in the default font colour, with the colour values inserted as strings.
     */
    private fun initAddress(addresst: MallInfoVM.AddressTest) {
        tv_address.setText(addresst.address)
        var extendInfo = String.format(
            "<font color=\"%s\" font-weight=\"600\">%s</font>" +
                    "<font color=\"%s\">%s</div>",
            context?.getColor(R.color.black).toString(), addresst.type
            , context?.getColor(R.color.font_default).toString(),
            addresst.addressInfo
        )
        // Html.fromHtml turns the markup into styled spans, and SPANNABLE keeps them in the text
        // view's buffer.
        tv_address_info.setText(
            Html.fromHtml(extendInfo),
            TextView.BufferType.SPANNABLE
        );
    }

    /**
     * Only the first SKU becomes the default selection; a null or empty list leaves sku and the
     * model row unchanged.
     */
    private fun initInfoModel(rs: SkuRs) {
        if (rs.sku_list != null && rs.sku_list.isNotEmpty()) {
            initInfoModel(rs.sku_list.get(0))
        }
    }

    private fun initInfoModel(sku: SkuRs.Sku) {
        // Stored so a later showModelView passes this SKU's id as the current selection.
        this.sku = sku
        tv_model.setText(sku.itemName)
        tv_mall_price.setText(sku.price)
    }

    private fun initInfoView(goods: GoodInfoDetaillRs) {
        initInfoBanner(goods.photo)
        initInfoData(goods)
    }

    private fun initInfoData(goods: GoodInfoDetaillRs) {
        tv_mall_price.setText(goods.shop_price)
        tv_mall_info.setText(goods.goods_remark)
    }

    private fun initInfoBanner(photo: Array<String>) {

        // The lifecycle observer ties the banner's auto-play to this fragment, and one adapter
        // entry is made per photo URL.
        banner_main.addBannerLifecycleObserver(this)
            .setAdapter(object : BannerImageAdapter<String>(photo.toList()) {
                override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
                    if (data != null && holder != null) {
                        holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        // Every banner image gets the same transition name, and the tapped view is
                        // passed to PublicImageShowActivity.goThis.
                        holder.imageView.transitionName = getString(R.string.transitionname_img)
                        holder.imageView.setOnClickListener {
                            context?.let { it1 ->
                                PublicImageShowActivity.goThis(
                                    it1,
                                    data,
                                    holder.imageView
                                )
                            }
                        }
                        ImageLoader.loadImg(this@MallInfoFragment,holder.imageView, data)
                    }
                }

            })
            .setIndicator(MyIndicator(context))

    }

    private fun initCommentView(commentSum: CommentSumModel) {

        // The comment block is revealed only here, so it stays at its layout visibility until a
        // non-empty comment list arrives.
        ll_mall_info_commit.setVisibility(View.VISIBLE)
        tv_sum_comment.setText("用户评价(" + commentSum.sum + ")")
        tv_rate.setText("好评度" + commentSum.rate + "%")
        bt_more.setOnClickListener {
            (context as MallInfoActivity).onChangeComment()
        }
        // Cleared first so a repeated emission replaces the list instead of appending duplicates.
        ll_commit_wrapper.removeAllViews()
        // at most three comments are shown here
        for (i in 0 until min(3, commentSum.comment.size)) {
            val commentModel = commentSum.comment[i]

            // Null entries are skipped but still use up a slot, so fewer than three rows can
            // appear.
            if (commentModel != null) {
                // Inflated without a parent, so the item takes the wrapper's default layout params
                // when added below.
                var itemView = activity?.getLayoutInflater()?.inflate(R.layout.item_comment, null)
                if (itemView != null) {
                    var iv_head = itemView.findViewById<ImageView>(R.id.iv_head)
                    var tv_nickname = itemView.findViewById<TextView>(R.id.tv_nickname)
                    var tv_comment_info = itemView.findViewById<TextView>(R.id.tv_comment_info)
                    var tv_comment_model = itemView.findViewById<TextView>(R.id.tv_comment_model)
                    var flw_img = itemView.findViewById<FlexboxLayout>(R.id.flw_img)
                    var cl_main = itemView.findViewById<View>(R.id.cl_main)
                    // Every row except the last one shown gets a bottom border. With 5 comments
                    // the limit is 3, so indices 0 and 1 get it; with 2 comments only index 0
                    // does.
                    if (i != (3.coerceAtMost(commentSum.comment.size) - 1)) {
                        cl_main.setBackgroundResource(R.drawable.shape_border_bottom)
                    }

                    ImageLoader.loadImgCircle(
                        iv_head,
                        commentModel.imgSrc,
                        R.drawable.ic_head_default,
                        R.drawable.ic_head_default
                    )
                    tv_nickname.setText(commentModel.nickName)
                    tv_comment_info.setText(commentModel.info)
                    // An empty model name hides that line. Each row is freshly inflated, so the
                    // visibility never needs to be reset.
                    if (commentModel.modelName.isEmpty()) {
                        tv_comment_model.visibility = View.GONE
                    } else {
                        tv_comment_model.text = commentModel.modelName
                    }

                    appendCommentImgs(flw_img, commentModel.shopImg)
                    ll_commit_wrapper.addView(itemView!!)
                }
            }
        }
    }

    /**
     * Fills one comment's image strip with a tappable thumbnail per non-null URL, clearing the
     * strip first.
     */
    private fun appendCommentImgs(
        wrapper: FlexboxLayout,
        shopImg: Array<String?>
    ) {
        wrapper.removeAllViews()
        for (item in shopImg) {
            if (item != null) {
                // Inflated with the wrapper as parent but not attached, so the FlexboxLayout
                // params apply and addView below does the attaching.
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_comment_img, wrapper, false)
                ImageLoader.loadImg(itemView.iv_comment_img, item)
                itemView.iv_comment_img.setOnClickListener {
                    context?.let { it1 ->
                        PublicImageShowActivity.goThis(
                            it1,
                            item,
                            it.iv_comment_img
                        )
                    }
                }
                wrapper.addView(itemView)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the address picker started from tv_address
        if (requestCode == 22 && resultCode == Activity.RESULT_OK && data != null) {
            val addressid = data.getIntExtra(
                "RESULT_VALUE_ADDRESS_ID",
                -1
            )
            // -1 is the default used when the extra is absent, so only a returned id reaches
            // chooseAddress.
            if (addressid != -1) {
                mViewModel.chooseAddress(addressid)
            }
        }
    }

    /**
     * Finds the SKU in mallSku whose sku_id equals the tapped bean's id; type is not used. With no
     * match, the selection stays and the dialog remains open.
     */
    override fun onItemListener(bean: ShopInfoModelDialogFragment.FlexBean, type: Int) {
        val sku =
            ((mViewModel.mallSku.value as SkuRs?)?.sku_list?.find { s -> s.sku_id == bean.id })
        if (sku != null) {
            initInfoModel(sku)
            shopInfoModelChooseDialogFragment.dismiss()
        }

    }

    /**
     * Called by the dialog itself; it dismisses through the stored reference.
     */
    override fun onDismiss() {
        shopInfoModelChooseDialogFragment.dismiss()

    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_mall_info
    }

    /**
     * Koin supplies the view model that MBaseFragment holds as mViewModel.
     */
    override fun initViewModel(): MallInfoVM {
        return getViewModel()
    }

}
