/*
 * Stand-in for the Kotlin Android Extensions view properties of layout activity_login (not served):
 * each property finds its view by id.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.nornevel.quanminzb.R

val Activity.root_ll: View get() = findViewById(R.id.root_ll)
val Activity.img_lookpass: ImageView get() = findViewById(R.id.img_lookpass)
val Activity.button2: EditText get() = findViewById(R.id.button2)
val Activity.button3: EditText get() = findViewById(R.id.button3)
val Activity.tv_register: View get() = findViewById(R.id.tv_register)
val Activity.bt_login: View get() = findViewById(R.id.bt_login)
val Activity.tv_resetpass: View get() = findViewById(R.id.tv_resetpass)
val Activity.iv_touxiang: ImageView get() = findViewById(R.id.iv_touxiang)
val Activity.ll_wxlogin: View get() = findViewById(R.id.ll_wxlogin)
