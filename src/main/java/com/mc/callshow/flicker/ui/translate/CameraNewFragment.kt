package com.mc.callshow.flicker.ui.translate

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.net.Uri
import android.provider.Settings
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.base.SDBaseFragment
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * The photo translation tab: the camera preview under a thirds grid, the language pair, a shutter
 * and the album. A photo, taken or picked, goes to SDTranslationActivity with the chosen pair.
 */
class CameraNewFragment : SDBaseFragment(), SurfaceHolder.Callback {

    private var camera: Camera? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var from = "auto"
    private var to = "en"
    private var fromTxt = "自动检测"
    private var toTxt = "英语"
    private var translationDialog: SDTranslationDialog? = null
    private var permissionsDialog: SDLDPermissionsTipDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_camera
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_translation))
        requireView().findViewById<SurfaceView>(R.id.sv_camera).holder.addCallback(this)
        RxUtils.doubleClick(requireView().findViewById(R.id.ly_translation), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showTranslationDialog()
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_shoot), object : RxUtils.OnEvent {
            override fun onEventClick() {
                takePicture()
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_album), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult(Intent(requireContext(), SDPhotoAlbumActivity::class.java), 700)
            }
        })
    }

    override fun initData() {
        checkAndRequestPermission()
    }

    private fun checkAndRequestPermission() {
        RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe { permission ->
            if (permission.granted) {
                openCamera()
            } else if (permission.shouldShowRequestPermissionRationale) {
                showPermissionDialog(1)
            } else {
                showPermissionDialog(2)
            }
        }
    }

    // Type 1 asks again, type 2 opens the app's settings page, as the album does.
    private fun showPermissionDialog(type: Int) {
        if (permissionsDialog == null) {
            permissionsDialog = SDLDPermissionsTipDialog(requireContext())
        }
        permissionsDialog!!.setOnSelectButtonListener(object : SDLDPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission()
                } else {
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
                }
            }
        })
        permissionsDialog!!.show()
    }

    private fun showTranslationDialog() {
        if (translationDialog == null) {
            translationDialog = SDTranslationDialog(requireActivity())
        }
        translationDialog!!.showDialog(childFragmentManager)
        translationDialog!!.setOnSelectButtonListener(object : SDTranslationDialog.OnSelectContentListener {
            override fun sure(fromLang: String, toLang: String, fromLangChinese: String, toLangChinese: String) {
                from = fromLang
                to = toLang
                fromTxt = fromLangChinese
                toTxt = toLangChinese
                requireView().findViewById<TextView>(R.id.tv_form).text = fromTxt
                requireView().findViewById<TextView>(R.id.tv_to).text = toTxt
            }
        })
    }

    private fun takePicture() {
        val camera = camera ?: return checkAndRequestPermission()
        camera.takePicture(null, null) { data, _ ->
            val file = SDFileUtilSup.getSaveFile(requireContext(), "${System.currentTimeMillis()}.jpg")
            file.writeBytes(data)
            toTranslation(file.absolutePath)
        }
    }

    private fun toTranslation(path: String) {
        val intent = Intent(requireContext(), SDTranslationActivity::class.java)
        intent.putExtra("photos", path)
        intent.putExtra("from", from)
        intent.putExtra("to", to)
        intent.putExtra("fromTxt", fromTxt)
        intent.putExtra("toTxt", toTxt)
        startActivity(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The album answers 701 with the copied picture under "photos".
        if (resultCode == 701) {
            data?.getStringExtra("photos")?.let { toTranslation(it) }
        }
    }

    // The camera is held only while the tab is on screen.
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            openCamera()
        }
    }

    override fun onPause() {
        releaseCamera()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) releaseCamera() else openCamera()
    }

    private fun openCamera() {
        if (camera != null || !isResumed || isHidden ||
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        camera = Camera.open()?.apply {
            // The screen stays portrait; the back camera's sensor lies on its side.
            setDisplayOrientation(90)
            parameters = parameters.apply { setRotation(90) }
        }
        startPreview()
    }

    private fun startPreview() {
        val holder = surfaceHolder ?: return
        camera?.apply {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    private fun releaseCamera() {
        camera?.release()
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        camera?.stopPreview()
    }
}
