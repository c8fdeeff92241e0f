/*
 * Builds a searchable list of users. onCreate sets up the recycler and the search watcher, then
 * findUsers shows progress and observes getUsersAccess. The adapter field links the steps: it is
 * created only on a successful result, and both the search text and the tap handler go through it.
 * A failed result is shown as a toast, and a tap ends the screen through selectUser.
 */
package br.com.raltaren.ui.consult

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.raltaren.R
import br.com.raltaren.resource.ComboUserResource
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.adapter.UserAdapter
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_user_consult.*

/**
 * Picks one of the users the logged-in user may manage. The tapped user goes back under
 * PARAM_USER with RESULT_OK.
 */
class UserConsultActivity : AppCompatActivity() {

    private lateinit var viewModel: UserViewModel
    // Null until the first successful result, and replaced by a new adapter on each later success.
    private var adapter: UserAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_consult)

        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        user_consult_list_recycler_view.layoutManager = LinearLayoutManager(this)
        user_consult_list_recycler_view.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // The adapter stays null until the list arrives, so text typed before that filters nothing.
        user_consult_search_edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter?.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Runs last, after the watcher exists, so the first search typed after the list loads is
        // filtered.
        findUsers()
    }

    private fun findUsers() {
        showProgress()
        // The progress shown above is hidden on every result. A failure keeps the current adapter
        // and toasts the message, and the !! throws if that message is null.
        viewModel.getUsersAccess().observe(this, Observer {
            hideProgress()
            if (it.sucess) {
                // content is forced with !!, so a successful result with null content throws here.
                adapter = UserAdapter(it.content!!, this)
                user_consult_list_recycler_view.adapter = adapter
                adapter?.onItemClick = { user -> selectUser(user) }
            } else {
                makeToast(it.messenger!!)
            }
        })
    }

    private fun selectUser(user: ComboUserResource) {
        // putExtra only compiles here because ComboUserResource is Serializable or Parcelable.
        setResult(Activity.RESULT_OK, Intent().putExtra(ConstantsUI.PARAM_USER, user))
        finish()
    }
}
