/*
 * Lets the user pick photos from the device's image store and returns a copy of the pick to the
 * caller. On start it asks for storage or media-image permission. Each granted answer loads every
 * existing jpg, png, jpeg or bmp path into paths, which backs the adapter. Refusals open
 * SDLDPermissionsTipDialog to ask again or to open the app settings. Taps on a selector toggle the
 * item and keep selectedCount in step, capped at maxSelected. The next-step button runs
 * copyChosenPhotos inside the loadInterstitialAd callback; that copies the chosen files and
 * finishes with result code 701.
 */
package com.mc.callshow.flicker.ui.translate

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.gyf.immersionbar.ImmersionBar
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.ToastUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class SDPhotoAlbumActivity : SDBaseActivity() {



    /**
     * Created on first need and then reused; its listener is replaced on every show, so the latest
     * type decides what sure does.
     */
    private var zmPermissionsDialog: SDLDPermissionsTipDialog?=null
    private var paths: MutableList<SDPhotoAlbumBean> = arrayListOf()
    private val  mAdapter: SDChoosePictureAdapter by lazy {
        SDChoosePictureAdapter(this) }
    /**
     * Count of chosen items, kept in step by the child-click handler rather than recounted from
     * paths.
     */
    private var selectedCount :Int=0
    private var photos: MutableList<String> = arrayListOf()
    /**
     * Starts at 20 but initView sets it to 1, so only one photo can be chosen.
     */
    var  maxSelected :Int=20
    // From Android 13 the pictures are read under READ_MEDIA_IMAGES; the storage pair is refused there.
    private val storagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES) else arrayOf<String>(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE

    )
    /**
     * requestEach emits one Permission per requested name. Below Android 13 two names are
     * requested, so two grants reload the list twice; paths is cleared first, so it isn't
     * duplicated.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(){
        val rxPermission = RxPermissions( this)
        rxPermission
            .requestEach( * storagePermissions)
            .subscribe(object : Consumer<Permission?> {
                override fun accept(permission: Permission?) {
                    if (permission!!.granted) {
                        getSystemPhotoList(this@SDPhotoAlbumActivity)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }
            })
    }


    /**
     * Type 1 means the user refused but can still be asked, so sure requests again. Any other type
     * opens this app's system settings page, where the permission can be granted by hand.
     */
    private fun showPermissionDialog(type:Int) {
        if (null==zmPermissionsDialog){
            zmPermissionsDialog= SDLDPermissionsTipDialog(this)
        }
        zmPermissionsDialog!!.setOnSelectButtonListener(object : SDLDPermissionsTipDialog.OnSelectQuitListener{
            override fun sure() {
                if (type==1){
                    checkAndRequestPermission()
                }else{
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName,null)
                    startActivity(intent)
                }
            }
        })
        zmPermissionsDialog!!.show()
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_photo_album
    }

    /**
     * Rebuilds photos on each call. Every chosen path that exists is copied to a new file named
     * with the current milliseconds plus .jpg, and failed copies are skipped.
     */
    @SuppressLint("SuspiciousIndentation")
    fun copyChosenPhotos() {
        photos=arrayListOf()
        for (i in 0 until paths.size){
            if (paths.get(i).isChoose){
                val path=paths.get(i).path
                if (!path.isNullOrEmpty() && File(path).exists()){
                    val  file=    SDFileUtilSup.getSaveFile(this,System.currentTimeMillis().toString()+".jpg")
                    if (copySdcardFile(path,file.absolutePath) != 0) continue
                    photos.add(file.absolutePath)
                    // Finishes once the copy count equals the chosen count. If a chosen file is
                    // gone or its copy fails, the count falls short and no result is set.
                    if (photos.size==selectedCount){
                        // Only the last copy's path is returned; with maxSelected at 1 that is the
                        // single chosen photo.
                        toPreview(file.absolutePath)
                    }
                }

            }
        }
    }


  /**
   * The result carries one path string under the extra "photos" with result code 701, and the
   * activity then closes.
   */
  private   fun  toPreview(path:String){
        val intent= Intent()
        intent.putExtra("photos",path)
        setResult(701,intent)
        finish()
    }

    /**
     * Returns 0 after a full copy and -1 if any step throws, for example when the source can't be
     * opened. It copies in 1024-byte chunks until read returns -1 at the end of the stream.
     */
    fun copySdcardFile(fromFile: String?, toFile: String?): Int {
        return try {
            val fosfrom = FileInputStream(fromFile)
            val fosto = FileOutputStream(toFile)
            val bt = ByteArray(1024)
            var c: Int
            while (fosfrom.read(bt).also { c = it } > 0) {
                fosto.write(bt, 0, c)
            }
            fosfrom.close()
            fosto.close()
            0
        } catch (ex: Exception) {
            -1
        }
    }
    /**
     * Queries every column of the external image table and keeps the rows whose DATA path has an
     * accepted extension and still exists on disk.
     */
    fun getSystemPhotoList(context: Context) {
        paths.clear()
        val mImageUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        val mCursor = mContentResolver.query(
            mImageUri,
            null,
            null,
            null,
            null
        )
        // The early return applies only when the parsed SDK level is below ICE_CREAM_SANDWICH.
        if (mCursor == null || mCursor.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mCursor?.close()
                    return
                }
            } catch (e: java.lang.Exception) {
            }
        }
        while (mCursor!!.moveToNext()) {
            val path = mCursor.getString(
                mCursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.DATA
                )
            )
            // 取最后一个点之后的扩展名
            val suffixname =
                path.substring(path.lastIndexOf(".") + 1, path.length)
            // Lowercasing lets "IMG.JPG" pass as "jpg"; a path with no dot gives lastIndexOf -1,
            // so the whole path is compared and rejected.
            val suffixnamenew = suffixname.lowercase()
            if ((suffixnamenew == "jpg" ||
                        suffixnamenew == "png" ||
                        suffixnamenew == "jpeg" || suffixnamenew == "bmp") && File(path).exists()
            ) {
                val sdPhotoAlbumBean=SDPhotoAlbumBean()
                sdPhotoAlbumBean.path=path
                paths.add(sdPhotoAlbumBean)
            }
        }
        // The cursor is the app's own (not a managed one), so it is always closed.
        mCursor.close()

        // The adapter is attached only after loading. The click handler reads paths at the
        // adapter's positions, so both must keep the same order.
        findViewById<RecyclerView>(R.id.rv_photo_album).setAdapter(mAdapter)
        mAdapter.setNewInstance(paths)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        maxSelected = 1
        // Pads the title bar below the status bar and uses light status-bar icons.
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_top_title))
        val config = ImmersionBar.with(this)
        config.statusBarDarkFont(false)
        config.init()
        // Loading starts from the permission result, so the list stays empty until access is
        // granted.
        checkAndRequestPermission()
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.getId() == R.id.iv_selected) {
                    // At the limit, a tap on an unchosen item is refused with a toast. Otherwise
                    // the item flips and the count follows its new flag, e.g. with max 1 and count
                    // 1, tapping the chosen item makes it unchosen and the count 0.
                    if (selectedCount== maxSelected && !paths.get(position).isChoose) {
                        ToastUtils.showShort("最多支持选择${maxSelected}张")
                    }else{
                        mAdapter.updateItems(position)
                        if (paths.get(position).isChoose) {
                            selectedCount += 1
                        } else{
                            selectedCount -= 1
                        }
                    }

                    // The label is rewritten on every selector tap, including refused ones, where
                    // the count is unchanged.
                    findViewById<TextView>(R.id.tv_selector_number).setText("已选择图片"+ selectedCount +"张")
                }
            }

        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_next_step),object :RxUtils.OnEvent{
            override fun onEventClick() {
                // With nothing chosen, a toast asks for a picture; otherwise copying starts only
                // inside the ad loader's callback.
                if(selectedCount >0){
                    prefs.UiUtils.loadInterstitialAd(this@SDPhotoAlbumActivity){
                        copyChosenPhotos()
                    }
                }else{
                    ToastUtils.showShort("请选择图片")
                }

            }
        })
    }


    /**
     * Left empty; all setup, including permission and loading, runs from initView.
     */
    override fun initData() {

    }









}
