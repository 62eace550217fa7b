/*
 * Lists the items of one group in a vertical RecyclerView inside a page of the item select dialog.
 * The group comes from the fragment arguments and is read in onAttach, which runs before
 * onCreateView builds the list. Taps go to the listener passed into the constructor.
 */
package itemselect

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.inspect.adapter.DialogItemSelectAdapter
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectDataWrapper
import com.telrolia.ecloudinspectbase.databinding.FragmentItemSelectBinding

/**
 * The lint check is silenced because the main constructor takes an argument, which a fragment
 * normally should not.
 */
@SuppressLint("ValidFragment")
class ItemSelectFragment2(private val listener: DialogItemSelectAdapter.OnDialogItemSelectListener?) : Fragment() {

    private var adapter: DialogItemSelectAdapter? = null
    private var itemData: DialogItemSelectDataWrapper? = null
    private lateinit var binding: FragmentItemSelectBinding
    private lateinit var rootView:View
    /**
     * The framework re-creates a fragment through its no-argument constructor; in that case the
     * listener is null and taps in the list are not reported to the dialog.
     */
    @Suppress("unused")
    constructor() : this(null)

    private fun setupRecycler() {
        val data = itemData?.data
        // Without a group in the arguments no adapter is set and the list stays empty.
        data?.let {
            adapter = DialogItemSelectAdapter(it, listener)
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            binding.rvItemRoot.layoutManager = linearLayoutManager
            binding.rvItemRoot.adapter = adapter
        }
    }

    private fun bindViews() {
        binding = FragmentItemSelectBinding.bind(rootView)
        setupRecycler()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The key must match the one the dialog uses when it builds the bundle in setupFragments.
        itemData = arguments?.getParcelable("dialogItemSelectData")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_item_select, container, false)
        bindViews()
        return rootView
    }
}
