/*
 * Loads entry lists for a class, creates a new item and fetches image upload info, driving a
 * PostEntryView through its loading, data and failure callbacks. The view is attached in init, so
 * each method can call mvpView straight away. Every request goes through addSubscription with an
 * anonymous CommonObserver. A response counts as success only when its code is 0. Any other code
 * or a thrown error ends in getDataFail, and the list loads hand the view an empty list before
 * that message.
 */
package com.collection.hobbist.presenter.postEntry

import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.EntryEntity
import com.collection.hobbist.entity.ImageResultEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.net.HttpRequest
import com.collection.hobbist.presenter.base.BasePresenter
import com.google.gson.reflect.TypeToken

class PostEntryPresenter(view: PostEntryView) : BasePresenter<PostEntryView>() {
    init {
        attachView(view)
    }

    /**
     * Fetches entries with a fixed first argument of 1 and the given class. The payload is typed
     * Any, so the branch is picked by its runtime type: a String is parsed as JSON and a
     * Collection is cast. Anything else, including null, gets no getData call after hideLoading.
     */
    fun getData(classes: String) {
        mvpView.showLoading()
        addSubscription(CollecWorldApplication.app
                .tapeDetailApi.getEntryData(1, classes),
                object : CommonObserver<CommonEntity<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mvpView.hideLoading()
                        // On a network or parse error the view first gets an empty list, then the
                        // none_data message, in that order.
                        mvpView.getData(ArrayList())
                        mvpView.getDataFail(Res.getString(R.string.none_data))
                        e.printStackTrace()
                    }

                    override fun onNext(t: CommonEntity<Any>) {
                        super.onNext(t)
                        mvpView.hideLoading()
                        if (t.code == 0) {
                            when (t.data) {
                                is String -> {
                                    // An empty string payload with code 0 means no entries: the
                                    // view gets an empty list and no failure message.
                                    if (StringUtils.isEmptyString(t.data.toString())) {
                                        mvpView.getData(ArrayList())
                                        return
                                    }
                                    // The anonymous TypeToken subclass keeps List<EntryEntity> as
                                    // a full generic type at runtime, which Gson needs to build
                                    // EntryEntity elements.
                                    val type = object : TypeToken<List<EntryEntity>>() {
                                    }.type
                                    val list = JsonUtils.jsonToList<List<EntryEntity>>(t.data as String, type)
                                    mvpView.getData(list)
                                }
                                is Collection<*> -> {
                                    // A payload that is already a collection is passed with
                                    // EntryEntity's class to castList to get the typed list.
                                    val list = JsonUtils.castList(t.data as Collection<*>, EntryEntity::class.java)
                                    mvpView.getData(list)
                                }
                            }
                        } else {
                            // A nonzero code sends an empty list plus the server's own message,
                            // rather than the none_data text used for errors.
                            mvpView.getData(ArrayList())
                            mvpView.getDataFail(t.msg)
                        }
                    }
                })
    }

    /**
     * Same flow as getData, but calls getEntryData with the class alone, without the leading 1.
     * Its error path does not print the stack trace.
     */
    fun getNewData(classes: String) {
        mvpView.showLoading()
        addSubscription(CollecWorldApplication.app
                .tapeDetailApi.getEntryData(classes),
                object : CommonObserver<CommonEntity<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mvpView.hideLoading()
                        mvpView.getData(ArrayList())
                        mvpView.getDataFail(Res.getString(R.string.none_data))
                    }

                    override fun onNext(t: CommonEntity<Any>) {
                        super.onNext(t)
                        mvpView.hideLoading()
                        if (t.code == 0) {
                            when (t.data) {
                                is String -> {
                                    // The check is inverted compared to getData: a non-empty
                                    // string is parsed and returns early, so falling through means
                                    // an empty payload and an empty list.
                                    if (!StringUtils.isEmptyString(t.data.toString())) {
                                        val type = object : TypeToken<List<EntryEntity>>() {
                                        }.type
                                        val list = JsonUtils.jsonToList<List<EntryEntity>>(t.data as String, type)
                                        mvpView.getData(list)
                                        return
                                    }
                                    mvpView.getData(ArrayList())
                                }
                                is Collection<*> -> {
                                    val list: List<EntryEntity> = JsonUtils.castList(t.data as Collection<*>, EntryEntity::class.java)
                                    mvpView.getData(list)
                                }
                            }
                        } else {
                            mvpView.getData(ArrayList())
                            mvpView.getDataFail(t.msg)
                        }
                    }
                })
    }

    fun postData(itemType: String, itemClass: String, info: Map<String, String>) {
        mvpView.showLoading()
        LogUtils.i("PostEntry", "item_type = $itemType, itemClass = $itemClass, info = $info")
        val map = HashMap<String, String>()
        map["item_type"] = itemType
        // item_class is sent only when non-empty; otherwise the key is left out of the request
        // entirely.
        if (!StringUtils.isEmptyString(itemClass)) {
            map["item_class"] = itemClass
        }
        map["uid"] = AccountManageUtils.getStringUid()
        // info is merged last, so its keys override those set above: an info map holding uid=42
        // replaces the account uid.
        map.putAll(info)
        addSubscription(CollecWorldApplication.app.homeApi.createItem(map),
                object : CommonObserver<CommonEntity<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mvpView.hideLoading()
                        mvpView.getDataFail(Res.getString(R.string.fail_request))
                        e.printStackTrace()
                    }

                    override fun onNext(t: CommonEntity<Any>) {
                        super.onNext(t)
                        LogUtils.i("PostEntryPresenter...", t.toString())
                        mvpView.hideLoading()
                        // Success is reported through uploadImageSuccess. A nonzero code shows the
                        // generic fail_request text, not t.msg.
                        if (t.code == 0) {
                            mvpView.uploadImageSuccess()
                        } else {
                            mvpView.getDataFail(Res.getString(R.string.fail_request))
                        }
                    }
                })
    }

    /**
     * Requests image upload info with a one-entry map whose password value comes from HttpRequest.
     */
    fun postImage() {
        mvpView.showLoading()
        val map = HashMap<String, String>()
        map["password"] = HttpRequest.OSS_PASSWORD
        addSubscription(CollecWorldApplication.app.homeApi.getImageInfo(map),
                object : CommonObserver<CommonEntity<ImageResultEntity>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mvpView.getDataFail(Res.getString(R.string.fail_request))
                        mvpView.hideLoading()
                        e.printStackTrace()
                    }

                    override fun onNext(t: CommonEntity<ImageResultEntity>) {
                        super.onNext(t)
                        LogUtils.i("RxJava...", t.toString())
                        // Only the failure paths call hideLoading here; on success the loading
                        // state stays on while getImageData receives the data. Code 0 must come
                        // with a body, since t.data!! throws on null.
                        if (t.code == 0) {
                            mvpView.getImageData(t.data!!)
                        } else {
                            mvpView.hideLoading()
                            mvpView.getDataFail(t.msg)
                        }
                    }
                })
    }

}
