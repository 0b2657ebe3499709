/*
 * Gates entry to MainActivity. A stored "login" value containing "logged" skips straight through;
 * otherwise a form from activity_contact_us asks for a password. A matching entry stores "logged"
 * under the same key so later launches skip the form, then opens MainActivity and finishes this
 * activity so Back does not return here.
 */
package seltavia.com.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import seltavia.com.R

class MainActivity2 : AppCompatActivity() {

    lateinit var preferences: SharedPreferences
        private set
    lateinit var passwordField: EditText
        private set
    private lateinit var loginButton: Button
    val prefKey = "login"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Defaults to an empty string, so the !! below never throws and the check is false when
        // nothing has been stored.
        val password = preferences.getString(prefKey, "")

        if(password!!.contains("logged")){
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()

        }else{
            // passwordField and loginButton are set only on this branch, so reading them after the
            // early redirect would throw.
            setContentView(R.layout.activity_contact_us)
            passwordField = findViewById<EditText>(R.id.edit_pass)
            loginButton = findViewById(R.id.login)
            loginButton.setOnClickListener{

                val password = passwordField.text.toString()
                // Spaces at the start and end of the input are trimmed before the comparison.
                if(password.trim() == "88888888"){
                    val editor = preferences.edit()
                    editor.putString(prefKey, "logged")
                    editor.commit()

                    Toast.makeText(this, "Login Successfully",Toast.LENGTH_SHORT).show()
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }else{
                    Toast.makeText(this, "wrong password",Toast.LENGTH_SHORT).show()
                }
            }
        }


    }

}
