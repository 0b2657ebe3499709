/*
 * Displays a list of ServiceRequest entries as cards. Each card has a title and service text
 * chosen by language, plus one inflated row per service phone number with a Viber button and a
 * call button. The adapter creates holders from recycle_item and gives each one the adapter's own
 * context, not the parent's. bind does all the per-card work and reads the "language" setting from
 * default SharedPreferences every time it runs. When the call permission is missing, bind saves
 * the number under "phone" and sends a permission request to the hosting activity, which is left
 * to finish the call.
 */
package app.pager

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.model.ServiceRequest

import seltavia.com.R
import seltavia.com.activity.ContactUsActivity

class UserListAdapter(
    private val users: ArrayList<ServiceRequest>,
    private var context: Context
) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {
     /**
      * Keeps the context passed from the adapter, which bind uses for preferences, inflation and
      * starting activities. When the permission is missing, bind casts it to ContactUsActivity, so
      * the adapter must be built with that activity as its context.
      */
     class UserViewHolder( itemView: View, val context : Context): RecyclerView.ViewHolder(itemView) {
        fun bind(user: ServiceRequest) {
            val title = itemView.findViewById<TextView>(R.id.title)
            val servicetextone = itemView.findViewById<TextView>(R.id.servicetextone)
            val servicetexttwo = itemView.findViewById<TextView>(R.id.servicetexttwo)
            val viber = itemView.findViewById<LinearLayout>(R.id.viber)
            val preferences=PreferenceManager.getDefaultSharedPreferences(context)
            // The Viber block is shown only when the request has a note. Views are recycled, so
            // both branches must set visibility explicitly.
            if(user.note==null){
                viber.visibility=View.GONE
            }else{
                viber.visibility=View.VISIBLE
            }

            // With no stored language the default "no lang" matches none of the three branches.
            // The title and service texts then keep whatever the recycled view showed last.
            val language=preferences.getString("language","no lang");
            // Each language fills the title from a different field: name for English, address for
            // Myanmar, description for Chinese.
            if(language.equals("English")){
                title.setText(user.name);
                servicetextone.setText("Contact us via Viber.");
                servicetexttwo.setText("Morning 9:00 AM ~  Night 01:00 PM");
            }
            if(language.equals("Myanmar")){
                title.setText(user.address)
                servicetextone.setText("Viber ဖြင့်ဆက်သွယ်နိုင်ပါသည်")
                servicetexttwo.setText("နံနက် 9:00 AM  မှ ည 1:00 PM")
            }
            if(language.equals("Chinese")) {

                title.setText(user.description)
                        servicetextone.setText("欢迎通过 Viber 电话联系")
                        servicetexttwo.setText("早上 9:00 AM 凌晨 1:00 PM")
                    }

            val inflater=LayoutInflater.from(context)
            val phoneonelin=itemView.findViewById<LinearLayout>(R.id.phoneonelin)
            // The rows must be cleared first because recycled holders still contain rows from
            // their previous item. Without this, numbers would pile up with each bind.
            phoneonelin.removeAllViews()
            for(index in 0 until user.services.size){
                // The row is inflated with a null root, so its layout params come from the addView
                // call at the end of the loop.
                val view=inflater.inflate(R.layout.custom_item,null)
                val phoneone=view.findViewById<TextView>(R.id.phoneone)
                val viberButton=view.findViewById<ImageButton>(R.id.phoneonebutton)
                val callButton=view.findViewById<ImageButton>(R.id.phonetwobutton)

                viberButton.setOnClickListener{ v->
                    val phone=user.services[index].phone
                    val uri = Uri.parse("tel:" + Uri.encode(phone))
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Targets a specific Viber activity by name. If it is absent,
                    // ActivityNotFoundException is caught and only logged, and the tap has no
                    // visible effect.
                    intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity")
                    intent.data = uri
                    try{
                        context.startActivity(intent)
                    }catch(e:ActivityNotFoundException){
                        e.printStackTrace()
                    }
                }
                callButton.setOnClickListener {
                    val callIntent=Intent(Intent.ACTION_CALL)
                    callIntent.data=Uri.parse("tel:${user.services[index].phone}")
                    // ACTION_CALL needs CALL_PHONE. Without it, the permission is requested with
                    // code 1 and the number is saved under "phone" so a later permission result
                    // can place the call.
                    if(ContextCompat.checkSelfPermission(context,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                        // Ask for the permission and remember the number to call once it is granted
                        ActivityCompat.requestPermissions(context as ContactUsActivity, arrayOf(
                            Manifest.permission.CALL_PHONE),1)
                        val editor=preferences.edit()
                        editor.putString("phone",user.services[index].phone)
                        // commit writes synchronously, so the number is stored before the
                        // permission result can arrive.
                        editor.commit()
                    }else{
                        try{
                            context.startActivity(callIntent)
                        }catch(e:SecurityException){
                            e.printStackTrace()
                        }
                    }

                }
                phoneone.text=user.services[index].phone
                phoneonelin.addView(view,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
            }

        }
    }
    /**
     * One card per ServiceRequest in the list.
     */
    override fun getItemCount() = users.size
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = users[position]
        holder.bind(user)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.recycle_item,
                    parent,
                    false),context)


    }
}
