/*
 * Keeps the picked-image list in LiveData. It starts with one placeholder entry (isAppend true)
 * and grows as uploads succeed. uploadFile sends a path to the repository in a UI coroutine and,
 * on success, puts the preview URL at the front. removeOnceImg deletes an entry by id and brings
 * the placeholder back when it is missing.
 */
package com.lantavan.jingyangmicrocomputer.base

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory

open class CollectImgViewModel(
private val appConfigReponsitory: AppConfigReponsitory
) : AppBaseViewModel() {
   val imgs= MutableLiveData<List<ImgItemBean>>()
  init {
      initImgs()
  }
     private fun  initImgs(){
         val data:MutableList<ImgItemBean> = mutableListOf()
         data.add(ImgItemBean(0,"",true))
         imgs.value=data
     }
     fun removeOnceImg(item: ImgItemBean) {
         val value = imgs.value
         if (value.isNullOrEmpty())
             return
         // The cast depends on the stored list being mutable, which holds for every list this
         // class assigns; the list is edited in place and then reassigned.
         val data: MutableList<ImgItemBean> = value as MutableList<ImgItemBean>
         val find = data.find { it.id == item.id }
         find?.let {
             data.remove(it)
         }
         // Example: with [a(0), b(1), c(2)] and no placeholder, removing b gives [a, c]; a
         // placeholder with id 2 is added and the ids become 0, 1, 2.
         if (data.none { it.isAppend }) {
             data.add(ImgItemBean(data.size, "", true))
             data.forEachIndexed { index, bean -> bean.id = index }
         }
         imgs.value=data
     }
    fun uploadFile(path:String?) {
        launchOnUI {
            if(path==null){
                showErrorToast("图片地址错误!")
                return@launchOnUI
            }
            appConfigReponsitory.uploadFile(path).let {
            if(it.isSuccess()){
                appendImg(it.data!!.preview_url)

            }
            }
        }

    }
      private fun  appendImg(previewUrl:String){
          val value = imgs.value ?: return
          val data: MutableList<ImgItemBean> = value as MutableList<ImgItemBean>
          // At most three entries are kept; the oldest one is dropped
          if(data.size==3){
              data.removeAt(2)
          }
          // The temporary id 1 is replaced at once, because the mapIndexed below renumbers every
          // entry by its position.
          data.add(0,ImgItemBean(1,previewUrl,false))
          imgs.value=data.mapIndexed { index,          item->
              item.id=index
              item
          }.toMutableList()
      }
    data class ImgItemBean(
        var id:Int,
        var imgSrc:String,
        var isAppend:Boolean=false
    )
}
