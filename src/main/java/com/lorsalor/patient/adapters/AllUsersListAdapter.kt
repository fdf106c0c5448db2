/*
 * Binds a list of User objects to rows that show the name with the mobile number and the joined
 * roles, both upper-cased. A tap on a row's edit button is passed, with its User, to the
 * ClickListener set through setClickListener. A null list gives zero rows.
 */
package com.lorsalor.patient.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsalor.patient.R
import com.lorsalor.patient.models.User

class AllUsersListAdapter(
    var context: Context,
    private val mUsersList: List<User>? = null
) : RecyclerView.Adapter<AllUsersListAdapter.AllUsersListViewHolder>() {

    class AllUsersListViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        val user_roles = itemView.findViewById<TextView>(R.id.tv_user_roles)
        val editBtn = itemView.findViewById<TextView>(R.id.btn_edit_user2)
    }

    interface ClickListener {
        fun itemClicked(user: User)
    }

    private var mClickListener: ClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AllUsersListViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_user_list, parent, false)
            return AllUsersListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Returning 0 for a null list keeps RecyclerView from ever binding, so the !! in
        // onBindViewHolder is not reached then.
        return mUsersList?.size ?: 0
    }

    fun setClickListener(clickListener: ClickListener?) {
        mClickListener = clickListener
    }

    override fun onBindViewHolder(holder: AllUsersListViewHolder, position: Int) {
        position.toString()
        val user: User = mUsersList!![position]
        // For example, name "ann" and mobile "123" give "ANN | 123".
        holder.user_name.text =
            "${
                user?.let {
                    "${it.name} | ${it.mobile_number}"
                }?.uppercase()
            }"
        // user_roles must not be null or this throws. Roles ["admin", "staff"] show as "ADMIN |
        // STAFF".
        holder.user_roles.text =
            user?.user_roles!!.joinToString(" | ").uppercase()

        // The listener is read at tap time, so one set after binding still gets taps; with none
        // set, the tap does nothing.
        holder.editBtn.setOnClickListener {
            if (mClickListener!= null) {
                mClickListener?.itemClicked(user)
            }
        }
    }
}
