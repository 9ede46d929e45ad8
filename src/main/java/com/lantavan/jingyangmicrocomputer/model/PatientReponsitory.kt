/*
 * Wraps each AppService call for patient records, notifications, privileges and questions so that
 * callers always receive a BaseResult instead of an exception. Each method follows one path: on
 * success the service's BaseResult is returned unchanged; on any Exception a new BaseResult with
 * code 0 is built. That result carries the ResultException's errMsg, or a fixed network-error text
 * for any other exception. The class keeps no state besides the injected service, so its methods
 * can be called in any order.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import retrofit2.http.Query

class PatientReponsitory(private val appService: AppService):BaseRepository() {
     suspend fun addPatient(patients_name: String, patients_sex: String, patients_age: String): BaseResult<String> {
         return try {
             appService.addPatient(patients_name,patients_sex,patients_age)
         } catch (e: Exception){
             // A ResultException keeps the server-side message for the caller; every other
             // Exception collapses to the same fixed text, so its own message is lost.
             if (e is ResultException) {
                 // On failure the data is null, so callers must check it before reading the String
                 // payload.
                 BaseResult<String>(null, 0, e.errMsg)
             } else {
                 BaseResult<String>(null, 0, "网络异常")
             }
         }
     }
     suspend fun patientList(): BaseResult<List<PatientRs>> {
         return try {
             appService.patientList()
         } catch (e: Exception){
             if (e is ResultException) {
                 // Unlike the other methods, failure here yields an empty list rather than null
                 // data, so a caller iterating the result needs no null check.
                 val list = ArrayList<PatientRs>()
                 BaseResult<List<PatientRs>>(list, 0, e.errMsg)
             } else {
                 val list = ArrayList<PatientRs>()
                 BaseResult<List<PatientRs>>(list, 0, "网络异常")
             }
         }
     }

     suspend fun editPatient(patient_id: String,patient_name: String, patient_sex: String, patient_age: String): BaseResult<String> {
          return try {
              appService.addPatient(patient_id,patient_name,patient_sex,patient_age)
          } catch (e: Exception){
              if (e is ResultException) {
                  BaseResult<String>(null, 0, e.errMsg)
              } else {
                  BaseResult<String>(null, 0, "网络异常")
              }
          }
     }

     suspend fun delPatient(@Query("patient_id") patient_id: String): BaseResult<String> {
          // Any error from the service call becomes a code-0 result with null data, matching
          // addPatient.
          return try {
              appService.delPatient(patient_id)
          } catch (e: Exception){
              if (e is ResultException) {
                  BaseResult<String>(null, 0, e.errMsg)
              } else {
                  BaseResult<String>(null, 0, "网络异常")
              }
          }
     }

     /**
      * A failed lookup returns null PatientInfoRs, so a detail screen must handle missing data as
      * well as the message.
      */
     suspend fun getPatientInfo(patient_id: String): BaseResult<PatientInfoRs> {
          return try {
              appService.getPatientInfo(patient_id)
          } catch (e: Exception){
              if (e is ResultException) {
                  BaseResult<PatientInfoRs>(null, 0, e.errMsg)
              } else {
                  BaseResult<PatientInfoRs>(null, 0, "网络异常")
              }
          }
     }

     suspend fun getNotificationData(): BaseResult<String> {
          return try {
              appService.getNotificationData()
          } catch (e: Exception){
              if (e is ResultException) {
                  BaseResult<String>(null, 0, e.errMsg)
              } else {
                  BaseResult<String>(null, 0, "网络异常")
              }
          }
     }
     /**
      * Same wrapping as getNotificationData, differing only in the AppService endpoint called.
      */
     suspend fun getVipNotificationData(): BaseResult<String> {
          return try {
              appService.getVipNotificationData()
          } catch (e: Exception){
              if (e is ResultException) {
                  BaseResult<String>(null, 0, e.errMsg)
              } else {
                  BaseResult<String>(null, 0, "网络异常")
              }
          }
     }

     /**
      * On failure the PrivilegeRs is null rather than a default object, so privilege checks must
      * handle its absence.
      */
     suspend fun getPrivilege(): BaseResult<PrivilegeRs> {
          return try {
              appService.getPrivilege()
          } catch (e: Exception){
              if (e is ResultException) {
                  BaseResult<PrivilegeRs>(null, 0, e.errMsg)
              } else {
                  BaseResult<PrivilegeRs>(null, 0, "网络异常")
              }
          }
     }

     /**
      * Failure gives null here rather than the empty list that patientList returns, so the two
      * list-returning methods differ on error.
      */
     suspend fun getQuestion(): BaseResult<List<String>> {
          return try {
              appService.getQuestion()
          } catch (e: Exception){
              if (e is ResultException) {
                  BaseResult<List<String>>(null, 0, e.errMsg)
              } else {
                  BaseResult<List<String>>(null, 0, "网络异常")
              }
          }
     }

 }
