/*
 * Builds and caches the app's one Room database under DATA_BASE_NAME and hands out its DAO.
 * getAppDataBase returns the stored instance when set; otherwise it builds one while locked on
 * this object, stores it, and attaches a callback that logs creation on an IO coroutine. The Koin
 * module calls both functions to register singletons.
 */
package com.lantavan.jingyangmicrocomputer.di

import android.app.Application
import androidx.room.Room
import com.lantavan.jingyangmicrocomputer.db.AppDatabase
import com.lantavan.jingyangmicrocomputer.db.dao.TranslationAudioDbDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

//单例对象，持有数据库实例
object DBModule {
    const val DATA_BASE_NAME = "jiankangzhuanjiaDB.db"
    private var instance: AppDatabase? = null

    fun getAppDataBase(app: Application): AppDatabase {
        return instance ?: synchronized(this) {
            // A new IO scope is made for each build and is held only by the callback.
            val scope = CoroutineScope(Dispatchers.IO)
            Room.databaseBuilder(
                app,
                AppDatabase::class.java,
                DATA_BASE_NAME
            )
                .addCallback(AppDatabaseCallback(scope))
                .build()
                .also { instance = it }
        }
    }

    fun getTranslatationAudioDao(appDatabase: AppDatabase) : TranslationAudioDbDao{
        return appDatabase.translationAudioDbDao
    }

    /**
     * 数据库创建回调
     */
    private class AppDatabaseCallback(
        private val scope: CoroutineScope
        //scope是一个构造函数传进来的参数,之后类内部就可以传递这个scope参数了
    ) : RoomDatabase.Callback() {
        //重写数据库创建回调，数据库第一次被创建时onCreate才会被调用
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)

            // The log runs only if instance was already stored when Room first creates the file.
            instance?.let {
                //在传入的协程作用域中启动协程
                scope.launch {
                    Timber.d("数据库创建成功.")
                }
            }
        }
    }
}
