/*
 * Wraps calls on AppService in suspend functions that catch every Exception and turn it into a
 * BaseResult with code 0. A ResultException supplies its errMsg, and any other exception gets the
 * fixed "网络异常" text. The upload helpers build multipart bodies from local file paths. uploadFile
 * and uploadImgFile pass a one-element list to those builders and reduce the reply to a single
 * UploadRs. The slide fetches put an empty list in data on failure, so callers get a list rather
 * than null data.
 */
package com.lantavan.jingyangmicrocomputer.model

import androidx.lifecycle.MutableLiveData
import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.MainFragmentTitleEntity
import com.lantavan.jingyangmicrocomputer.entity.rs.HomeSlideRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MiaoShaRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SlideRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UpdateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UploadRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class AppConfigReponsitory(private val appService: AppService) : BaseRepository() {

    /**
     * 首页的问诊入口，各自用隐式 action 打开对应页面
     */
    fun getMainFragmentTitleTypes(): List<MainFragmentTitleEntity> = listOf(
        MainFragmentTitleEntity(R.mipmap.ic_launcher, "电话问诊", AppConstant.ActivityActions.dianhuawenzhen),
        MainFragmentTitleEntity(R.mipmap.ic_launcher, "图文急诊", AppConstant.ActivityActions.tuwenjizhen)
    )

    /**
     * The version string goes to the service unchanged, and a failed result carries no data.
     */
    suspend fun checkVersion(version: String): BaseResult<UpdateRs> {
        return try {
            appService.checkVersion(version)
        } catch (e: Exception) {
            // Only a ResultException has a server-side message; IO, parsing and other failures all
            // get the same fixed text.
            if (e is ResultException) {
                BaseResult(code = 0, msg = e.errMsg)
            } else {
                BaseResult(code = 0, msg = "网络异常")
            }
        }
    }

    /**
     * 上传文件
     */
    suspend fun uploadFile(fileUrl: String): BaseResult<UploadRs> {
        // The single path is wrapped in a list and uploaded through the multi-file form.
        var rb = uploadFiles(arrayListOf(fileUrl))
        if (rb.isSuccess()) {
            // Only the first URL in the returned list is used; any further entries are ignored.
            val fUrl = rb.data?.get(0)
            if (fUrl != null && fUrl.isNotEmpty()) {
                return BaseResult(
                    code = rb.code,
                    msg = rb.msg,
                    data = UploadRs(fUrl)
                )
            }
        }
        // Failure keeps the server's msg but forces code 0 and leaves data null, including when
        // the call succeeded but the URL was null or empty.
        return BaseResult(code = 0, msg = rb.msg)
    }

    /**
     * 上传文件
     */
    suspend fun uploadImgFile(fileUrl: String): BaseResult<UploadRs> {
        var rb = uploadImageFile(arrayListOf(fileUrl))
        if (rb.isSuccess()) {
            val fUrl = rb.data?.url
            val previewUrl = rb.data?.preview_url
            // preview_url alone decides success and becomes the UploadRs value.
            if (previewUrl != null && previewUrl.isNotEmpty()) {
                return BaseResult(
                    code = rb.code,
                    msg = rb.msg,
                    data = UploadRs(previewUrl)
                )
            }
        }
        return BaseResult(code = 0, msg = rb.msg)
    }

    /**
     * 上传多文件
     */
    suspend fun uploadFiles(fileUrls: List<String>): BaseResult<List<String>> {
        return try {
            // The FORM type makes the body multipart/form-data, so each added file becomes its own
            // form field.
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            fileUrls.forEach { url ->
                val fileTemp = File(url)
                val requestBody: RequestBody =
                    fileTemp.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                // Every file shares the field name "file[]" and keeps its own file name. OkHttp
                // reads the file only when the body is written, so a missing file fails inside the
                // try and ends in the generic message.
                builder.addFormDataPart("file[]", fileTemp.name, requestBody)
            }

            //调用上传接口
            appService.uploadFiles(builder.build())
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(code = 0, msg = e.errMsg)
            } else {
                BaseResult(code = 0, msg = "网络异常")
            }
        }
    }

    /**
     * 上传文件，只提交第一个文件
     */
    suspend fun uploadImageFile(fileUrls: List<String>): BaseResult<UploadRs> {
        return try {
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            fileUrls.forEach { url ->
                val fileTemp = File(url)
                val requestBody: RequestBody =
                    fileTemp.asRequestBody("multipart/form-data".toMediaTypeOrNull())

                val requestFile = RequestBody.create("*/*".toMediaTypeOrNull(), fileTemp);
                val part = MultipartBody.Part.createFormData("file", fileTemp.name, requestFile);
                builder.addPart(part)
            }

            //调用上传接口
            appService.uploadFile(builder.build().part(0))
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(code = 0, msg = e.errMsg)
            } else {
                BaseResult(code = 0, msg = "网络异常")
            }
        }
    }

    /**
     * 提交意见反馈
     */
    suspend fun addFeedback(
        typeId: String,
        content: String
    ): BaseResult<String> {
        return try {
            // typeId and content are sent as given, and errors map the same way as in the other
            // calls.
            appService.addFeedback(typeId, content)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(code = 0, msg = e.errMsg)
            } else {
                BaseResult(code = 0, msg = "网络异常")
            }
        }
    }

    //-------------------------------------营销数据------------------------------------

    val _spikeShaData: MutableLiveData<MiaoShaRs> = MutableLiveData()

    suspend fun slides1(): BaseResult<List<SlideRs>> {
        return try {
            appService.slides1()
        } catch (e: Exception) {
            if (e is ResultException) {
                // Failure returns an empty list in data together with the message, so callers can
                // iterate without a null check.
                BaseResult(data = arrayListOf(), code = 0, msg = e.errMsg)
            } else {
                BaseResult(data = arrayListOf(), code = 0, msg = "网络异常")
            }
        }
    }

    suspend fun slides2(): BaseResult<List<SlideRs>> {
        return try {
            appService.slides2()
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(data = arrayListOf(), code = 0, msg = e.errMsg)
            } else {
                BaseResult(data = arrayListOf(), code = 0, msg = "网络异常")
            }
        }
    }

    suspend fun slides3(): BaseResult<List<SlideRs>> {
        return try {
            appService.slides3()
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(data = arrayListOf(), code = 0, msg = e.errMsg)
            } else {
                BaseResult(data = arrayListOf(), code = 0, msg = "网络异常")
            }
        }
    }

    suspend fun getSlides(): BaseResult<List<HomeSlideRs>> {
        return try {
            appService.getSlides()
        } catch (e: Exception) {
            // Unlike the other calls, this one does not single out ResultException: every failure
            // gets the generic message and an empty list.
            BaseResult(data = arrayListOf(), code = 0, msg = "网络异常")
        }
    }

}
