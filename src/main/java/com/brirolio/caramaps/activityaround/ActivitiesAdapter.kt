/*
 * Binds a list of ActivityData to RecyclerView rows and opens a detail screen when a row is
 * tapped. onCreateViewHolder inflates activity_list_row and caches its views in MyViewHolder.
 * onBindViewHolder then fills those views from the item at the position, turning the string type
 * code into a label and an icon with getTypeStringWithId and setImageBasedOnType. The host
 * Activity supplies the resources and launches ActivityDetailedPage, passing it only the activity
 * id.
 */
package com.brirolio.caramaps.activityaround

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirolio.caramaps.R
import com.mikhaellopez.circularimageview.CircularImageView
import com.squareup.picasso.Picasso

import java.math.RoundingMode
import java.text.DecimalFormat

class ActivitiesAdapter(private var activityList: List<ActivityData>, private var ctx : Activity) :
    RecyclerView.Adapter<ActivitiesAdapter.MyViewHolder>() {

    /**
     * Each child view is looked up once per inflated row, so rebinding a recycled holder does not
     * search the layout again.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.activitytitle)

        var activitytype : TextView = view.findViewById(R.id.activitytype)

        var distace : TextView = view.findViewById(R.id.distace)

        var activityImage : CircularImageView = view.findViewById(R.id.activityImage)

        var clickableArea : LinearLayout = view.findViewById(R.id.llitem)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.activity_list_row, parent, false)

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val userData = activityList[position]


        holder.title.text = userData.title
        holder.activitytype.text = getTypeStringWithId(userData.type)
        // The raw Double is shown without rounding, so 2.5 becomes "2.5 km".
        holder.distace.text = userData.distance.toString()+" km"

        setImageBasedOnType(userData.type, holder.activityImage)

        // The listener captures this row's item, so a recycled holder gets a fresh listener with
        // the new id on every bind.
        holder.clickableArea.setOnClickListener {
            val intent = Intent(ctx,ActivityDetailedPage::class.java)
            // The id is sent as a String under the shared key, so the detail screen has to read it
            // as a string extra.
            intent.putExtra(ActivityConstants.KEY_ACTIVITY_ID,userData.id.toString())
            ctx.startActivity(intent)
            // This must come directly after startActivity for the slide animations to apply to
            // this transition.
            ctx.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }


    }

    /**
     * Formats to at most two decimals, rounding toward positive infinity, then parses the text
     * back: 1.231 gives "1.24" and then 1.24.
     */
    fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    /**
     * Picasso loads the URL asynchronously and scales the image to 70 by 70 pixels before setting
     * it on the view.
     */
    fun loadImage(url : String,imageView: ImageView){
        Picasso.get()
            .load(url)
            .resize(70, 70)
            .into(imageView);
    }

    override fun getItemCount(): Int {
        return activityList.size
    }

    /**
     * Codes "1" to "6" map to localized category names. Any other code returns the unchanged
     * initial value of typeStr.
     */
    fun getTypeStringWithId(type: String): String {
        var typeStr = ""
        when (type) {

            "1" -> {
                typeStr = ctx.resources.getString(R.string.shops_and_stores)
            }

            "2" -> {
                typeStr = ctx.resources.getString(R.string.gastronomy_and_restaurants)

            }

            "3" -> {
                typeStr = ctx.resources.getString(R.string.tourist_and_attractions)
            }

            "4" -> {
                typeStr = ctx.resources.getString(R.string.farmers_and_winegrowers)
            }

            "5" -> {
                typeStr = ctx.resources.getString(R.string.sports_and_nature)
            }

            "6" -> {
                typeStr = ctx.resources.getString(R.string.art_and_culture)
            }
        }


        return typeStr
    }

    /**
     * Uses the same codes as getTypeStringWithId. Any other code leaves whatever image the view
     * already shows.
     */
    fun setImageBasedOnType(type: String, imageView: ImageView) {
        when (type) {

            "1" -> {
                imageView.setImageResource(R.drawable.ic_shops)
            }

            "2" -> {
                imageView.setImageResource(R.drawable.ic_restaurants)

            }

            "3" -> {
                imageView.setImageResource(R.drawable.ic_tourist)
            }

            "4" -> {
                imageView.setImageResource(R.drawable.ic_farmers)
            }

            "5" -> {
                imageView.setImageResource(R.drawable.ic_sports)
            }

            "6" -> {
                imageView.setImageResource(R.drawable.ic_artandculture)
            }
        }
    }


}
