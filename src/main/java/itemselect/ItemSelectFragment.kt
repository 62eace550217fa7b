/*
 * Shows one group's items as a vertical list on a page of the dialog's ViewPager2. The group
 * arrives as a Parcelable in arguments and is read in onAttach, before onCreateView builds the
 * list. Item clicks go to the listener passed to the constructor.
 */
package itemselect

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.inspect.adapter.CommonDialogAdapter
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogDataWrapper
import com.telrolia.ecloudinspectbase.databinding.FragmentItemSelectBinding

class ItemSelectFragment(private val itemClickListener: CommonDialogAdapter.OnDialogItemClickListener? = null) :
  Fragment() {

  private lateinit var rootView: View
  private lateinit var binding: FragmentItemSelectBinding
  private var dataWrapper: CommonDialogDataWrapper? = null
  private var adapter: CommonDialogAdapter? = null

  private fun setupRecyclerView() {
    // With no group or no items, the RecyclerView is left without an adapter and stays empty.
    dataWrapper?.data?.let {
      adapter = CommonDialogAdapter(it, itemClickListener = itemClickListener)
      binding.rvItemRoot.layoutManager = LinearLayoutManager(context).apply {
        orientation = LinearLayoutManager.VERTICAL
      }
      binding.rvItemRoot.adapter = adapter
    }
  }

  private fun bindViews() {
    binding = FragmentItemSelectBinding.bind(rootView)
    setupRecyclerView()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    val arguments = this.arguments
    // The key must match the one ItemSelectDialog.setupFragments writes into arguments. A missing
    // bundle or key leaves dataWrapper null.
    dataWrapper = arguments?.getParcelable("dialogItemSelectData")
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    rootView = inflater.inflate(R.layout.fragment_item_select, container, false)
    bindViews()
    return rootView
  }
}
