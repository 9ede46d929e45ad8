/*
 * Tracks whether one information item is a favorite and fetches an inter-hospital URL, publishing
 * each result through LiveData. The screen sets informationId, calls isFavorite to seed
 * hasFavorite, then sends taps through onClickCollect, which chooses to add or cancel from the
 * current value.
 */
package com.lantavan.jingyangmicrocomputer.ui.infomation

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.InterHospitalUrlRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory

class InfomationDetaillVm(private val informationReponsitory: InformationReponsitory) : AppBaseViewModel() {

    val hasFavorite = MutableLiveData<Boolean>()
    val interHospitalUrlRs = MutableLiveData<InterHospitalUrlRs>()
    /**
     * Set this before any favorite call, because each favorite request sends it as the id and its
     * default is empty.
     */
    var informationId: String = ""

    fun isFavorite() {
        launchOnUI {
            informationReponsitory.hasFavorite(informationId).let {
                hasFavorite.value = it.isSuccess()
            }
        }
    }

    private fun doFavorite() {
        launchOnUI {
            informationReponsitory.doFavorite(informationId).let {
                hasFavorite.value = it.isSuccess()
            }
        }
    }

    private fun cancleFavorite() {
        launchOnUI {
            informationReponsitory.cancelFavorite(informationId).let {
                // Inverted, because a successful cancel means the item is no longer a favorite,
                // while a failed cancel marks it as still favorited.
                hasFavorite.value = !it.isSuccess()
            }
        }
    }

    fun onClickCollect() {
        // A tap before isFavorite has answered does nothing.
        if (hasFavorite.value ?: return) {
            cancleFavorite()
        } else {
            doFavorite()
        }
    }

    fun getInterHospitalUrl(hid: String, url: String) {
        launchOnUI {
            informationReponsitory.getInterHospitalUrl(hid, url).let {
                if (it.isSuccess() && it.data != null) {
                    interHospitalUrlRs.value = it.data
                }
            }
        }
    }
}
