/*
 * Lists the account's users live from Firestore. The user collection path is built from a prefix,
 * the document id saved in Prefs and a suffix. A snapshot listener turns each snapshot into User
 * objects and a fresh AllUsersListAdapter. The registration is kept so onDestroy can stop updates,
 * and the progress dialog shown at start is dismissed by the first snapshot or error.
 */
package com.lorsalor.patient.view.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ListenerRegistration
import com.lorsalor.patient.R
import com.lorsalor.patient.adapters.AllUsersListAdapter
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.helper.ProgressDialogHandler
import com.lorsalor.patient.models.User
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons

class AllUsersActivity : AppCompatActivity() {
    var progressDialogHandler: ProgressDialogHandler? = null
    /**
     * Removing it in onDestroy stops the callbacks, which would otherwise keep touching this
     * activity's views after it is gone.
     */
    private var usersListener: ListenerRegistration? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialogHandler = ProgressDialogHandler()
        setContentView(R.layout.activity_all_users)
        initViews()
        getAllUsers()
    }

    override fun onDestroy() {
        super.onDestroy()
        usersListener?.remove()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.back_btn).setOnClickListener { finish() }
    }

    private fun getAllUsers() {
        progressDialogHandler!!.showProgressDialog(this)
        val userTable =
            FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(this) + FirebaseUrlCons.USER
        // The listener fires once with the current contents and again on every later change until
        // the screen is destroyed, and each snapshot replaces the adapter.
        usersListener = FirebaseDb.getFirebaseDbOnline().collection(userTable)
            .addSnapshotListener { snapshots, error ->
                if (error == null) {
                    // A null snapshot without an error does nothing, leaving the dialog as it is.
                    if (snapshots != null) {
                        progressDialogHandler!!.dismissDialog()
                        // An empty collection only shows a toast; an adapter set by an earlier
                        // snapshot stays in place.
                        if (snapshots.documents.size > 0) {
                            val users = snapshots.toObjects(
                                User::class.java
                            )
                            val adapter = AllUsersListAdapter(this, users)
                            findViewById<RecyclerView>(R.id.users_recycler_view).adapter = adapter
                            // The layout manager and visibility are set again on every snapshot,
                            // not only the first.
                            findViewById<RecyclerView>(R.id.users_recycler_view).layoutManager =
                                LinearLayoutManager(this)
                            findViewById<RecyclerView>(R.id.users_recycler_view).visibility =
                                View.VISIBLE
                            // The click listener goes on the new adapter each time, so taps are
                            // handled for the current list.
                            adapter.setClickListener(object : AllUsersListAdapter.ClickListener {
                                override fun itemClicked(user: User) {
                                    println(user.name)
                                }
                            })
                        } else {
                            Toast.makeText(this, "No User Found", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // An error also dismisses the dialog and shows its message.
                    progressDialogHandler!!.dismissDialog()
                    Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
                }
            }
    }
}
