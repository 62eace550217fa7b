/*
 * Lists candidate actors for an issue and passes a selection on to an outside listener.
 * initVariables hands the fragment arguments to the view model, which publishes actorContent.
 * initViews observes it and rebuilds the RecyclerView adapter on each emission. The fragment is
 * the adapter's ActorSelectListener and relays each pick to the listener registered through
 * setAssignListener.
 */
package app.cydetro.issue2

import app.repository.BaseFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorItemData
import com.telrolia.inspect_for_cydetro.databinding.FragmentCydeTroIssueAssignBinding
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroIssueAssignFragmentViewModel
import com.telrolia.inspect_for_cydetro.issuepage.viewmodel.CydeTroIssueAssignViewModel
import inspect.adapter2.IssueAssignAdapter

class IssueAssignFragment :
    BaseFragment<FragmentCydeTroIssueAssignBinding, CydeTroIssueAssignViewModel, CydeTroIssueAssignFragmentViewModel>() ,
    IssueAssignAdapter.ActorSelectListener {

    private var assignListener: IssueAssignAdapter.ActorSelectListener? = null

    override fun getPermissions(): MutableList<String> {
        return mutableListOf()
    }

    override fun initViews() {
        super.initViews()
        viewModel.actorContent.observe(this){ setupActorList(it) }
    }

    override fun initVariables() {
        super.initVariables()
        viewModel.getActorData(arguments)
    }

    override fun onNetworkStateChanged(state: NetworkState) {

    }

    /**
     * A selection made before this is called reaches no one, because onActorSelected forwards only
     * through a non-null listener.
     */
    fun setAssignListener(assignListener: IssueAssignAdapter.ActorSelectListener){
        this.assignListener = assignListener
    }

    private fun setupActorList(actorList: List<CydeTroIssueActorItemData>){
        // The adapter gets a new mutable copy, so changes it makes leave the view model's list
        // untouched.
        val adapter = IssueAssignAdapter(actorList.toMutableList(),this)
        viewBinding.rvAssignContent.adapter = adapter
        viewBinding.rvAssignContent.layoutManager = LinearLayoutManager(baseActivity)
    }

    override fun onActorSelected(data: CydeTroIssueActorItemData, position: Int) {
        assignListener?.onActorSelected(data,position)
    }


}
