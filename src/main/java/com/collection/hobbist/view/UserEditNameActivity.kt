/*
 * Edits the user's nickname. It reads the current name from the "nick_name" extra and prefills the
 * field with it. The right menu button returns the new name as the "nick_name" extra with result
 * code 111, but only when it is non-empty and differs from the current one. A delete icon clears
 * the field, and its visibility follows whether the text is empty.
 */
package com.collection.hobbist.view

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.collection.hobbist.R
import com.collection.hobbist.common.utils.ContainsEmojiEditText
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.view.base.BaseActivity

class UserEditNameActivity : BaseActivity() {


    /**
     * Stays null when the extra is missing; then any non-empty input counts as a change.
     */
    private var userName: String? = null

    private fun setResultIntent(name: String) {
        val intent = Intent()
        intent.putExtra(
            "nick_name", name
        )
        // The caller has to check for result code 111, not RESULT_OK, to receive the name.
        setResult(111, intent)
        finish()
    }

    override fun getLayoutResId(): Int {
        return R.layout.frag_user_edit_name
    }

    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            userName = intent.getStringExtra("nick_name")
        }
    }

    override fun initListeners() {
        super.initListeners()
        // rightTxt comes from BaseActivity, and the !! requires it to exist before listeners are
        // set.
        rightTxt!!.setOnClickListener {
            val name = findViewById<ContainsEmojiEditText>(R.id.user_edit_name).text.toString()
            if (!StringUtils.isEmptyString(name)) {
                // The comparison is exact and case-sensitive, so "Tom " differs from "Tom" and
                // gets submitted.
                if (name == userName) {
                    showToast(Res.getString(R.string.nick_name_same))
                } else {
                    setResultIntent(name)
                }
            } else {
                showToast(Res.getString(R.string.nickName_none))
            }
        }
        findViewById<ContainsEmojiEditText>(R.id.user_edit_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The delete icon shows only while the field has text; typing "a" shows it and
                // clearing the field hides it.
                findViewById<ImageView>(R.id.user_edit_delete).visibility =
                    if (StringUtils.isEmptyString(s.toString())) View.GONE else if (s!!.length > 0) View.VISIBLE else View.GONE
            }
        })
        findViewById<ImageView>(R.id.user_edit_delete).setOnClickListener {
            // setText("") also triggers the watcher, which hides the icon too.
            findViewById<ContainsEmojiEditText>(R.id.user_edit_name).setText("")
            findViewById<ImageView>(R.id.user_edit_delete).visibility = View.GONE
        }
    }

    override fun initViews() {
        super.initViews()
        title = Res.getString(R.string.update_nickName)
        // Turns BaseActivity's right menu into the submit button and its back text into a cancel
        // label.
        rightMenuTxt = Res.getString(R.string.submit_title)
        rightMenuBgColor = R.color.color_7559FE
        rightMenuTxtColor = Res.getColor(R.color.white)
        backTxt = Res.getString(R.string.cancel_hint)


        // Prefills the current name and shows the delete icon only when a name was passed in.
        // extendSelection moves the selection end to userName.length, which is 3 for "Tom", the
        // end of the text.
        findViewById<ImageView>(R.id.user_edit_delete).visibility = if (!StringUtils.isEmptyString(userName)) {
            findViewById<EditText>(R.id.user_edit_name).setText(userName!!)
            findViewById<EditText>(R.id.user_edit_name).extendSelection(userName!!.length)
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
