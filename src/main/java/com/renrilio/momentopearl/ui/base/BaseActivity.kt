/*
 * Base activity for screens whose binding type B is built by the subclass's inflate(); onCreate
 * makes its root view the content and, if the layout has a toolbar, makes it the action bar with
 * up navigation. The activity is a coroutine scope on the main dispatcher, ended in onDestroy.
 * From onStart to onStop an NFC controller reports NDEF tags, and a tag's gem ID reaches
 * onTagDetected. Back presses go through a stack of interceptors, newest first, before the default
 * handling. It also offers start-for-result through SarManager, a single pending permission
 * request, and helpers that finish with RESULT_OK.
 */
package com.renrilio.momentopearl.ui.base

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.Tag
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.NfcAwareController
import com.renrilio.momentopearl.ui.widget.Toolbar
import com.renrilio.momentopearl.util.SarManager
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.extractGemId
import com.renrilio.momentopearl.util.routeDetectedTag
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

abstract class BaseActivity<B : Any>: AppCompatActivity(), CoroutineScope {

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others, and cancelling
     * it in onDestroy stops every coroutine started in this scope.
     */
    private val mRootJob = SupervisorJob()
    val sarManager = SarManager(this)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mRootJob

    /**
     * Set only in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: B
        protected set
    private var toolbarView: Toolbar? = null
    protected val mToolbar: Toolbar? get() = toolbarView


    private val mNfcController: NfcAwareController = NfcAwareController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subclass returns the binding and its root view together, and the root view becomes
        // the content.
        val (binding,view) = inflate()
        this.mBinding = binding
        setContentView(view)

        // toolbar取得
        findViewById<Toolbar?>(R.id.toolbar)?.let {
            toolbarView = it
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mRootJob.cancel()
        sarManager.dropAll()
    }

    protected abstract fun inflate(): Pair<B, View>


    override fun onStart() {
        super.onStart()
        // Attached in onStart and detached in onStop, so tags only arrive while the activity is
        // started.
        mNfcController.attach(object : NfcAwareController.IView{
            override val activity: BaseActivity<B> get() = this@BaseActivity
            override fun onNdefDetected(tag: Tag) {
                // タグの判定やここでやる
                val gemID = tag.extractGemId()?: return
                Util.runUi { this@BaseActivity.onTagDetected(gemID) }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        mNfcController.detach()
    }

    protected open fun onTagDetected(tagId:String){
        this.routeDetectedTag(tagId)
    }

    protected open fun onUpPressed(){
        onBackPressed()
    }

    /**
     * addFirst puts the newest interceptor at the front, so it is asked first.
     */
    private val backPressInterceptors = ArrayDeque<BackPressInterceptor>()

    fun addBackPressInterceptor(interceptor: BackPressInterceptor){
        backPressInterceptors.addFirst(interceptor)
    }

    fun removeBackPressInterceptor(interceptor: BackPressInterceptor):Boolean{
        return backPressInterceptors.remove(interceptor)
    }

    override fun onBackPressed() {
        // Looping over a copy lets an interceptor remove itself during the loop without a
        // ConcurrentModificationException.
        for (interceptor in ArrayList(backPressInterceptors)) {
            // The first interceptor that returns true takes the press, and both
            // onBackPressConfirmed and the default back handling are skipped.
            if(interceptor.intercept(interceptor)){
                return
            }
        }
        onBackPressConfirmed()
        super.onBackPressed()
    }

    protected open fun onBackPressConfirmed(){}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            android.R.id.home ->{
                onUpPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    //--------------------------------
    // ここから画面遷移,Activityがらみ
    //--------------------------------

    inline fun <reified A:Activity> startActivity() {
        val intent = Intent(this, A::class.java)
        startActivity(intent)
    }

    fun startForResult(activityClass: Class<*>, args: Map<String, Any>?=null, callback: (Int, Intent?) -> Unit):Boolean
            = sarManager.start(activityClass,args,callback)

    inline fun <reified A:Activity> startForResult(args: Map<String, Any>?=null, noinline callback: (Int, Intent?) -> Unit):Boolean
            = sarManager.start(A::class.java,args,callback)

    fun startForResult(intent: Intent, callback: (Int, Intent?) -> Unit):Boolean
            = sarManager.start(intent,callback)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If SarManager returns true, it has handled the result; otherwise the result goes to
        // super.
        if(sarManager.onActivityResult(requestCode,resultCode,data)){
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    //-------------------------
    // ここから権限関係の処理
    //-------------------------
    private var afterPermissionCheckedContinuation:((Boolean)->Unit)? = null
    /**
     * Only one request is tracked, so calling checkPermissions again before a result arrives
     * replaces the stored array and callback.
     */
    private var currentRequestedPermissions:Array<String>? = null
    fun checkPermissions(permissions:Array<String>,proc:(granted:Boolean)->Unit){
        // An empty array counts as all granted, so proc(true) runs at once and nothing is
        // requested.
        val allGranted:Boolean = permissions.all{ p->
            ActivityCompat.checkSelfPermission(this,p) == PackageManager.PERMISSION_GRANTED
        }
        if(allGranted){
            // もう全部許可されているなら終わり
            proc(true)
        }else{
            // この要求を保存しておこう
            this.currentRequestedPermissions = permissions
            this.afterPermissionCheckedContinuation = proc
            // The result handler ignores request code 1 and matches the result by the stored
            // array.
            ActivityCompat.requestPermissions(this,permissions,1)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val requestedPermission = this.currentRequestedPermissions
        if(requestedPermission != null){
            var allGranted = false
            // If the result count differs from the requested count, for example an empty result
            // when the request is cancelled, allGranted stays false.
            if(grantResults.size == requestedPermission.size){
                // すべてのパーミッションの要求結果が出そろった
                allGranted = grantResults.all{
                    it == PackageManager.PERMISSION_GRANTED
                }
            }
            afterPermissionCheckedContinuation?.invoke(allGranted)
            currentRequestedPermissions = null
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        // Cleared in every case, so a late result cannot call the same callback twice.
        afterPermissionCheckedContinuation = null
    }

    fun finishOk(key: String, value: String?) {
        this.finishOk { it.putExtra(key, value) }
    }
    //----------------------
    // 結果をセットして終了
    //----------------------
    fun finishOk(resultBuilder: ((Intent)->Unit)? =null) {
        // With no builder, intent stays null and RESULT_OK is set without data.
        var intent: Intent? = null
        resultBuilder?.let {
            intent = Intent()
            it(intent!!)

        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
