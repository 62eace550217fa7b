/*
 * Lets the user pick one actor from a radio list to assign an issue to. selectedPosition holds the
 * single choice, starting at -1 for none, and binding checks only the row at that position.
 * Checking a different row moves the choice and tells the ActorSelectListener the actor and its
 * position. It then refreshes the old and new rows.
 */
package inspect.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorItemData
import com.telrolia.inspect_for_cydetro.databinding.CydeTroAdapterIssueAssignLayoutBinding

class IssueAssignAdapter(
    private val actors: MutableList<CydeTroIssueActorItemData>,
    private val listener: ActorSelectListener
) : RecyclerView.Adapter<IssueAssignAdapter.ActorViewHolder>() {

    /**
     * -1 means no actor is chosen, so no row is checked.
     */
    var selectedPosition = -1

    override fun onBindViewHolder(holder: ActorViewHolder, position: Int) {
        val actor = actors[holder.adapterPosition]
        holder.binding.rbActor.text = actor.name
        // The listener is cleared before isChecked is set, so rebinding a recycled row does not
        // count as a user choice.
        holder.binding.rbActor.setOnCheckedChangeListener(null)
        holder.binding.rbActor.isChecked =
            if (selectedPosition < 0) false else holder.adapterPosition == selectedPosition
        holder.binding.rbActor.setOnCheckedChangeListener { buttonView, isChecked ->
            onActorChecked(holder, this, actor, buttonView, isChecked)
        }
    }

    private fun onActorChecked(
        holder: ActorViewHolder,
        adapter: IssueAssignAdapter,
        actor: CydeTroIssueActorItemData,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            // Checking the row that is already chosen does nothing, so the listener hears each
            // choice once.
            if (holder.adapterPosition != adapter.selectedPosition) {
                val preIndex = adapter.selectedPosition
                adapter.selectedPosition = holder.adapterPosition
                adapter.listener.onActorSelected(actor, holder.adapterPosition)

                // When nothing was chosen before, preIndex is -1. runCatching swallows any
                // exception thrown by either notification, and the new choice and the listener
                // call have already happened by then.
                kotlin.runCatching {
                    adapter.notifyItemChanged(preIndex)
                    adapter.notifyItemChanged(adapter.selectedPosition)
                }
            }
        }
    }

    class ActorViewHolder(val binding: CydeTroAdapterIssueAssignLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActorViewHolder {
        val binding = CydeTroAdapterIssueAssignLayoutBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.nan_ping_adapter_issue_assign_layout, parent, false)
        )
        return ActorViewHolder(binding)
    }

    override fun getItemCount(): Int = actors.size


    interface ActorSelectListener {
        fun onActorSelected(actor: CydeTroIssueActorItemData, position: Int)
    }
}
