/*
 * Shows the activities for the aire whose id is held in DialogCardInfoPOI.mIdAire. Each time the
 * view is created, the fragment fetches the list through ActivityServices. On success, it converts
 * the callback object to an ActivityListResponse with Gson. It then either fills the RecyclerView
 * and shows the list panel, or shows the empty-state panel. A failure changes nothing, so both
 * panels keep their inflated visibility.
 */
package com.brirolio.caramaps.activityaround

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirolio.caramaps.R
import com.brirolio.caramaps.common.HttpCallResponse
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI
import com.google.gson.Gson

class ActivityListFragment : Fragment(){
    /**
     * Assigned only when a non-empty list arrives. Before that it is uninitialized and must not be
     * read.
     */
    private lateinit var adapter: ActivitiesAdapter
    private lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mView = inflater.inflate(
            R.layout.activity_around_list_fragment, container, false
        )


        val aireId = DialogCardInfoPOI.mIdAire
        fetchActivityList(aireId)
        return mView
    }


    /**
     * The result arrives through the callback, so the views are updated after onCreateView has
     * already returned mView.
     */
    fun fetchActivityList(aireId : String) {
        ActivityServices.fetchActivities(aireId,object : HttpCallResponse {
            override fun OnSuccess(obj: Any) {
                // Serializing the object and parsing it again turns the untyped callback result
                // into the typed response classes.
                val jsonInString = Gson().toJson(obj)
                val response = Gson().fromJson(jsonInString, ActivityListResponse::class.java)
                // Gson may leave data null despite the non-null declaration
                if (response.data != null && response.data.size>0) {
                    // With no Activity context, for example after the fragment detaches, a
                    // non-empty result is dropped without touching any view.
                    val ctx = context as? Activity ?: return
                    adapter = ActivitiesAdapter(response.data, ctx)
                    val mLayoutManager = LinearLayoutManager(ctx)
                    mView.findViewById<RecyclerView>(R.id.activitylistrecycleview).layoutManager = mLayoutManager
                    mView.findViewById<RecyclerView>(R.id.activitylistrecycleview) .itemAnimator = DefaultItemAnimator()
                    mView.findViewById<RecyclerView>(R.id.activitylistrecycleview).adapter = adapter
                    mView.findViewById<LinearLayout>(R.id.llnoActivities).visibility=View.GONE
                    mView.findViewById<LinearLayout>(R.id.llactivitylist).visibility=View.VISIBLE
                }else{
                    mView.findViewById<LinearLayout>(R.id.llnoActivities).visibility=View.VISIBLE
                    mView.findViewById<LinearLayout>(R.id.llactivitylist).visibility=View.GONE
                }
            }
            override fun OnFailure(failure: Int) {
            }
        })

    }
}
