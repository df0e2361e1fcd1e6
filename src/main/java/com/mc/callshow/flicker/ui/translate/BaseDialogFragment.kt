/*
 * Base for dialog fragments whose subclasses supply the layout, width fraction, cancelability,
 * title choice and enter animation through abstract hooks. onCreateView inflates the layout and
 * reads display metrics. onStart sizes the window from those metrics, and onViewCreated runs the
 * subclass hook and plays the enter animation. show and dismiss share a per-instance lock and the
 * isShown flag so the fragment is not added twice, committing with state loss allowed. After state
 * is saved, the host's noteStateNotSaved is called by reflection.
 */
package com.mc.callshow.flicker.ui.translate

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * 基弹窗类
 */
abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Set when show commits the add, and cleared on a successful dismiss or in onDismiss; show
     * adds nothing while it is true.
     */
    private var isShown = false
    lateinit var mRootView: View
    var dm: DisplayMetrics? = null
    var widthScale = 1.0f
    var width = 0
    abstract fun getLayoutId(): Int
    abstract fun setWidthScale(): Float
    abstract fun getX(): Int
    abstract fun getY(): Int
    abstract override fun isCancelable(): Boolean
    abstract fun hasTitle(): Boolean
    abstract fun dimAmountIsZero(): Boolean
    abstract fun getGravity(): Int
    abstract fun viewCreated(view: View?, savedInstanceState: Bundle?)

    abstract fun animIn(): Int
    abstract fun animOut(): Int
    abstract fun dismissDialog()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Display metrics are read whether or not the dialog has a title. onStart relies on them
        // for a non-zero widthScale.
        val resources = activity!!.resources
        dm = resources.displayMetrics
        if (!hasTitle()) {
            if (dialog != null) {
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        }
        // A layout id of 0 throws, so a subclass must return a real layout resource.
        return if (getLayoutId() != 0) inflater.inflate(
            getLayoutId(),
            container,
            false
        ) else throw RuntimeException("需要设置布局文件")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass has saved state; any failure in the reflective call is
        // swallowed there.
        invokeFragmentManagerNoteStateNotSaved()
    }

    override fun onStart() {
        super.onStart()
        if (dialog == null) {
            return
        }
        val dialogWindow = dialog!!.window ?: return
        // A transparent window background leaves only the inflated layout visible.
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        val layoutParams: WindowManager.LayoutParams = dialogWindow.attributes
        widthScale = setWidthScale()
        // Example: a widthScale of 0.8 on a display 1080 pixels wide gives 864 pixels, while 0
        // selects WRAP_CONTENT instead of a fraction.
        width = if (widthScale == 0.0f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.widthPixels * widthScale).toInt()
        }
        layoutParams.width = width
        dialogWindow.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewCreated runs before mRootView is assigned, so the hook must use its view argument
        // rather than mRootView.
        viewCreated(view, savedInstanceState)
        mRootView = view
        // An animIn of 0 means no enter animation.
        if (animIn() != 0) {
            val inAnim = AnimationUtils.loadAnimation(activity, animIn())
            mRootView.startAnimation(inAnim)
        }
    }

    /**
     * The lock belongs to this instance, so it orders show and dismiss calls on this dialog only.
     */
    private val DIALOG_LOCK = Any()
    val activityClassName = arrayOf("Activity", "FragmentActivity")
    var noteStateNotSavedMethod: Method? = null

    var fragmentMgr: Any? = null

    // Back or an outside touch closes a cancelable dialog without dismiss(), so isShown is cleared
    // here too, and show() adds it again.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            try {
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (e: Exception) {
                // If the dismiss fails, isShown stays true and show will not add the fragment
                // again until onDismiss runs or a later dismiss succeeds.
                isShown = true
            }
        }
    }

    interface DialogListener {
        fun onConfirm()

        fun onCancel()

        fun onInputConfirm(vararg obj: String?)

        fun onLoadImgSuccess()
    }

    var mDialogListener: DialogListener? = null

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    fun setOnDialogListener(listener: DialogListener?) {
        mDialogListener = listener
    }

    /**
     * 对FragmentManagerImp 或 FragmentManagerNonConfig的noteStateNotSaved方法的反射,
     */
    open fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }
        try {
            // After the first successful lookup the manager and method are cached, so later calls
            // skip the reflective walk.
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
                return
            }
            var cls: Class<*> = activity!!.javaClass
            // Walks up from the host activity's class to one whose simple name is Activity or
            // FragmentActivity. If none is found, superclass!! throws, and the catch below swallows it.
            do {
                cls = cls.superclass!!
            } while (activityClassName[0] != cls.simpleName && activityClassName[1] != cls.simpleName)
            // 用getDeclaredField获取而不用getField是因为后者不能获取private的字段
            val fieldName = "mFragments"
            // The field is read from the ancestor that was found, since getDeclaredField sees only
            // that class's own fields.
            val fragmentMgrField = prepareField(cls, fieldName)
            fragmentMgr = fragmentMgrField[activity]
            noteStateNotSavedMethod = if (fragmentMgr != null)
                // If no method is found it stays null, so the next call repeats the whole lookup.
                getDeclaredMethod(
                    fragmentMgr!!, "noteStateNotSaved"
                )
            else null
            if (noteStateNotSavedMethod != null) {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
                return
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * 反射获取cls中名为fieldName的字段
     */
    @Throws(NoSuchFieldException::class)
    open fun prepareField(cls: Class<*>, fieldName: String): Field {
        return try {
            // Making the field accessible lets a private field be read; a missing field throws
            // NoSuchFieldException to the caller.
            val returnField = cls.getDeclaredField(fieldName)
            returnField.isAccessible = true
            returnField
        } finally {
            cls.superclass
        }
    }

    open fun getDeclaredMethod(
        `object`: Any,
        methodName: String,
        vararg parameterTypes: Class<*>?
    ): Method? {
        // Checks each class from the object's own class up to, but excluding, Any, and returns the
        // first declared match or null.
        var cls: Class<*> = `object`.javaClass
        while (cls != Any::class.java) {
            try {
                return cls.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: Exception) {
                cls = cls.superclass!!
            }
        }
        return null
    }

    /**
     * 显示dialog
     */
    fun show(manager: FragmentManager) {
        // Cancelability is read from the subclass hook each time the dialog is shown.
        setCancelable(isCancelable())
        synchronized(DIALOG_LOCK) {
            // A remove is committed before every show so a stale instance is dropped; commits run
            // asynchronously, so isAdded can still be true afterwards, which the dismiss below
            // handles.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (!isShown) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val ft = manager.beginTransaction()
                        // The tag is fixed, so every subclass is added under BaseDialogFragment.
                        ft.add(this, "BaseDialogFragment")
                        ft.commitAllowingStateLoss()
                        isShown = true
                    }
                } catch (e: Exception) {
                    // An error from dismiss or from the add leaves isShown false, so a later show
                    // can try again.
                    isShown = false
                }
            }
        }
    }

    /**
     * 显示dialog
     */
    public fun showDialog(fragmentManager: FragmentManager) {
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        val prev: Fragment? = fragmentManager.findFragmentByTag(getTag())
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        show(fragmentManager)
    }

}
