/*
 * Wraps Glide requests that put an image from a string source or a resource id into an ImageView.
 * Some methods add a placeholder or error drawable, and some add crop and corner-rounding
 * transforms. Each method builds one request and ends with into(view), which starts the load and
 * replaces any earlier request on that view. The request is scoped by the view or by a given
 * Fragment; some methods build through GlideApp, others through Glide. The String-only circle
 * method forwards to the Float-radius one.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.GlideApp

object ImageLoader {


    /**
     * 加载图片
     */
    fun loadImg(view: ImageView, imgSrc: String) {
        // Glide.with(view) takes its lifecycle from the screen holding the view, so the load stops
        // with that screen.
        Glide.with(view).load(imgSrc).into(view)
    }

    /**
     * 加载图片
     */
    fun loadImg(view: ImageView, imgSrc: Int) {
        Glide.with(view).load(imgSrc).into(view)
    }

    /**
     * 加载图片
     */
    fun loadImg(fragment: Fragment, view: ImageView, imgSrc: String) {
        // Scoped to the fragment, so the request pauses and clears along with it.
        Glide.with(fragment).load(imgSrc).into(view)
    }

    /**
     * 加载图片
     */
    fun loadImg(view: ImageView, imgSrc: String?, errorSrc: Int) {
        // imgSrc may be null; with no fallback set, Glide then shows errorSrc. The same drawable
        // also shows while loading. RESOURCE stores only the decoded, transformed image on disk.
        GlideApp.with(view)
            .load(imgSrc)
            .error(errorSrc)
            .placeholder(errorSrc)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(view)
    }

    /**
     * 加载图片
     */
    fun loadImg(view: ImageView, imgSrc: Int, errorSrc: Int) {
        GlideApp.with(view)
            .load(imgSrc)
            .error(errorSrc)
            .placeholder(errorSrc)
            .into(view)
    }

    /**
     * 圆形加载图片 带加载和默认图片
     */
    fun loadImgCircle(view: ImageView, imgSrc: String, errorSrcId: Int, loadingSrc: Int) {
        // Transforms run in order: center-crop to the view's size, then FillSpace, then a 100 px
        // corner radius. A 200x200 px view therefore comes out round, while larger views keep
        // straight edges between the corners.
        GlideApp.with(view)
            .load(imgSrc)
            .apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        FillSpace(),
                        RoundedCorners(100)
                    )
            )
            .error(R.drawable.ic_head_default)
            .placeholder(loadingSrc)
            .into(view)
    }

    /**
     * 加载圆角
     */
    fun loadImgCircle(view: ImageView, imgSrc: String) {
        // Forwards a 100f radius, which becomes RoundedCorners(100) after toInt().
        loadImgCircle(view, imgSrc, 100f)
    }


    /**
     * 加载圆角
     */
    fun loadImgCircle(view: ImageView, imgSrc: String?,errAndDefaultSrc: Int) {
        GlideApp.with(view)
            .load(imgSrc)
            .placeholder(errAndDefaultSrc)
            .error(errAndDefaultSrc)
            .apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        FillSpace(),
                        RoundedCorners(100)
                    )
            )
            .into(view)
    }

    /**
     * 加载圆角
     */
    fun loadImgCircle(view: ImageView, imgSrcId: Int) {
        GlideApp.with(view)
            .load(imgSrcId)
            .apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        FillSpace(),
                        RoundedCorners(100)
                    )
            )
            .into(view)
    }

    /**
     * 圆形图片
     */
    fun loadImgCircle(view: ImageView, imgSrcId: String, circle :Float) {
        // toInt() drops the fraction, so 12.9f gives a 12 px radius.
        GlideApp.with(view)
            .load(imgSrcId)
            .apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        FillSpace(),
                        RoundedCorners(circle.toInt())
                    )
            )
            .into(view)
    }

    /**
     * 圆形图片 带加载和默认图片
     */
    fun loadImgCircle(view: ImageView, imgSrcId: String, circle :Float, errSrcId :Int) {
        GlideApp.with(view)
            .load(imgSrcId)
            .error(errSrcId)
            .placeholder(errSrcId)
            .apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        FillSpace(),
                        RoundedCorners(circle.toInt())
                    )
            )
            .into(view)
    }

    /**
     * 圆角图片
     */
    fun loadImgRoundedCorners(
        fragment: Fragment,
        view : ImageView,
        imgSrcId: String,
        corners :Float
    ) {
        // With a transform set, Glide skips its scaleType crop, so the radius is applied to the
        // bitmap before the ImageView scales it.
        GlideApp.with(fragment)
            .load(imgSrcId)
            .apply(
                RequestOptions()
                    .transforms(RoundedCorners(corners.toInt()))
            )
            .into(view)
    }

    /**
     * 圆角图片
     */
    fun loadImgRoundedCorners(
        view : ImageView,
        imgSrcId: String,
        corners :Float
    ) {
        // Same request as the fragment version, but scoped by the view.
        Glide.with(view)
            .load(imgSrcId)
            .apply(
                RequestOptions()
                    .transforms(RoundedCorners(corners.toInt()))
            )
            .into(view)
    }

    /**
     * 加载图片（空实现，不做任何处理）
     */
    fun loadImg(view: ImageView, imgSrc: String, errorSrc: String, loadingSrc: String) {
    }

}
