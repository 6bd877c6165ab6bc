/*
 * Holds an invite code as groups of four letters or digits joined by dashes, 19 characters at
 * most. A filter uppercases input. After each edit the text is checked, and if it breaks the
 * pattern, its letters and digits are regrouped and replace the whole text. That replace fires the
 * watcher again, which finds the rebuilt text valid and stops. The hint shows only while the field
 * is unfocused.
 */
package com.assaabloy.accentra.access.ui.views

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.assaabloy.accentra.access.R

import logging.Logger

class InviteCodeEditText(context: Context?, attrs: AttributeSet?) :
    AppCompatEditText(context!!, attrs), TextWatcher {
    
    init {
        configure()
    }
    
    private fun insertSeparators(chars: CharArray, size: Int, separator: Char): String {
        val output = StringBuilder()
        
        chars.forEachIndexed { i, char ->
            if (char != 0.toChar()) {
                output.append(char)
                val group = i + 1
                // A dash follows every fourth kept character except the final array slot. So eight
                // characters give "ABCD-EFGH-", while sixteen give no trailing dash.
                if (i > 0 && i < chars.size -1 && group % size == 0) {
                    output.append(separator)
                }
            }
        }
        
        return output.toString()
    }
    
    private fun configure() {
        filters = arrayOf(InputFilter.AllCaps())
        addTextChangedListener(this)
    }
    
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    
    private fun isValidCode(code: Editable, maxLength: Int, groupSize: Int, separator: Char): Boolean {
        var isValid = code.length <= maxLength

        for (i in 0..<code.length) {
           isValid = isValid and when {
               // Indexes 4, 9 and 14 must hold the separator, and all others a letter or digit.
               // "ABCD" passes, but "ABCDE" fails at index 4. Empty text is valid.
               i > 0 && (i + 1) % groupSize == 0 -> separator == code[i]
               else -> Character.isLetterOrDigit(code[i])
           }
        }
       return isValid
    }
    
    private fun extractCode(code: Editable, codeLength: Int): CharArray {
        var length = 0
        
        return with(CharArray(codeLength)) {
            var i = 0
            while (i < code.length && length < codeLength) {
                val char = code[i]
                
                if (Character.isLetterOrDigit(char)) {
                    this[length++] = Character.toUpperCase(char)
                }
                
                i++
            }
            this
        }
    }
    
    override fun afterTextChanged(editable: Editable) {
        with(editable) {
            val maxLength  = 19
            val groupSize = 5
            val separator = '-'
            
            if (isValidCode(this, maxLength, groupSize, separator)) {
               //NOP
            } else {
                Logger.warn("invalid invitation code")
                // Takes at most 16 letters or digits, which is 19 minus three dashes. Unused slots
                // stay zero and insertSeparators skips them. For example, typed "ABCDE" becomes
                // "ABCD-E".
                val sanitizedCode = extractCode(this, maxLength - 3)
                val separated = insertSeparators(sanitizedCode, 4, separator)
                replace(0, this.length, separated)
            }
        }
    }
    
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        
        if (focused) {
            hint = ""
        } else {
            setHint(R.string.InviteCodeEditTextHint)
        }
    }

    companion object
}
