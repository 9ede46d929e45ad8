/*
 * Wraps each video-related AppService call in a suspend function that catches exceptions and
 * returns a BaseResult in their place. Every method takes the same path: it calls the injected
 * appService, returns that result unchanged on success, and on an exception builds a BaseResult
 * with 0 as its second argument. The message is the errMsg of a ResultException, or a fixed
 * network-error text for any other exception. The class holds no state beyond appService, so its
 * methods need no call order.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCateItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideosRecommendedRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideosSetPosthitsIncRs

class VideoReponsitory constructor(private val appService: AppService) : BaseRepository() {

    /**
     * 视频分类列表
     */
    suspend fun videoCates(): BaseResult<List<VideoCateItemRs>> {
        // The try is an expression, so its value on success or the fallback from catch is what the
        // method returns.
        return try {
            val result = appService.videoCates()
            result
        } catch (e: Exception) {
            // ResultException carries errMsg, which is passed through so callers can show that
            // text instead of the generic one.
            if (e is ResultException) {
                // An empty ArrayList rather than null lets callers iterate the data without a null
                // check, as videoList and videosRecommended also do.
                BaseResult(ArrayList(), 0, e.errMsg)
            } else {
                BaseResult(ArrayList(), 0, "网络异常")
            }
        }
    }

    /**
     * 视频列表
     */
    suspend fun videoList(cate_id: String, page: Int, limit: Int, isLogin: String): BaseResult<List<VideoListRs>> {
        return try {
            // cate_id, page, limit and isLogin are forwarded unchanged; no range or emptiness
            // check is made here.
            appService.videoList(cate_id, page, limit, isLogin)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(ArrayList(), 0, e.errMsg)
            } else {
                BaseResult(ArrayList(), 0, "网络异常")
            }
        }
    }

    /**
     * 视频详情
     */
    suspend fun videoDetail(videoId: String): BaseResult<VideoDetailRs> {
        return try {
            appService.videoDetail(videoId)
        } catch (e: Exception) {
            if (e is ResultException) {
                // Unlike the list methods, the data slot is null on failure, so callers must
                // null-check it before reading VideoDetailRs.
                BaseResult(null, 0, e.errMsg)
            } else {
                BaseResult(null, 0, "网络异常")
            }
        }
    }

    /**
     * 推荐视频列表
     */
    suspend fun videosRecommended(): BaseResult<List<VideosRecommendedRs>> {
        return try {
            val result = appService.videosRecommended()
            result
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(ArrayList(), 0, e.errMsg)
            } else {
                BaseResult(ArrayList(), 0, "网络异常")
            }
        }
    }

    /**
     * 视频点赞
     */
    suspend fun videosDoLike(video_id: String): BaseResult<String> {
        return try {
            // Like, unlike, favorite and unfavorite all share this shape, each returning null data
            // on failure.
            appService.videosDoLike(video_id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                BaseResult(null, 0, "网络异常")
            }
        }
    }

    /**
     * 视频取消点赞
     */
    suspend fun videosCancelLike(video_id: String): BaseResult<String> {
        return try {
            appService.videosCancelLike(video_id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                BaseResult(null, 0, "网络异常")
            }
        }
    }

    /**
     * 视频收藏
     */
    suspend fun videosDoFavorite(video_id: String): BaseResult<String> {
        return try {
            appService.videosDoFavorite(video_id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                BaseResult(null, 0, "网络异常")
            }
        }
    }

    /**
     * 视频取消收藏
     */
    suspend fun videosCancelFavorite(video_id: String): BaseResult<String> {
        return try {
            appService.videosCancelFavorite(video_id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                BaseResult(null, 0, "网络异常")
            }
        }
    }

    /**
     * 视频增加播放量
     */
    suspend fun videosSetPosthitsInc(video_id: String): BaseResult<VideosSetPosthitsIncRs> {
        return try {
            // A failed increment only surfaces through the returned message; nothing is retried or
            // thrown.
            appService.videosSetPosthitsInc(video_id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                BaseResult(null, 0, "网络异常")
            }
        }
    }

    /**
     * 视频是否已经点赞
     */
    suspend fun videosHasLike(video_id: String): BaseResult<*> {
        return try {
            // The only method that supplies an argument of its own: the fixed string "video" as
            // the second parameter.
            appService.videoHasLike(video_id, "video")
        } catch (e: Exception) {
            // Every exception, ResultException included, collapses to an empty message here, so
            // the caller cannot tell error kinds apart from the text.
            BaseResult(null, 0, "")
        }
    }

    /**
     * 添加评论
     */
    suspend fun videoAddComment(object_id: String, table_name: String, content: String, name: String, parent_id: String): BaseResult<String> {
        return try {
            // The five arguments are forwarded in the same order they are received.
            appService.videoAddComment(object_id, table_name, content, name, parent_id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                BaseResult(null, 0, "网络异常")
            }
        }
    }

    /**
     * 获取某个作品的评论列表
     */
    suspend fun queryuserComments(objectId: String, tableName: String, page: String): BaseResult<List<VideoCommentRs>> {
        return try {
            appService.queryuserComments(objectId, tableName, page)
        } catch (e: Exception) {
            if (e is ResultException) {
                // Although the return type is a list, the failure path here puts null in the data
                // slot, not an empty ArrayList, so callers need a null check.
                BaseResult(null, 0, e.errMsg)
            } else {
                BaseResult(null, 0, "网络异常")
            }
        }
    }
}
