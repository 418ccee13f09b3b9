/*
 * Lists the staff contacts passed in the fragment arguments and reports a tapped person to the
 * hosting activity. onCreate reads the Person list. onCreateView builds a vertical RecyclerView
 * with spacing and dividers and hands the list to a ContactsStaffAdapter, with this fragment as
 * the click listener shared by every row. onClick maps the tapped row view back to its adapter
 * position, fetches that Person and, only when the host is MainActivity, calls
 * onContactsStaffPersonClicked.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Person;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class ContactsStaffFragment extends FragmentExt3 implements View.OnClickListener{
    /**
     * Key for the ArrayList of Person parcelables that callers put in the arguments.
     */
    public static final String BUNDLE_PERSONS = "persons";

    /**
     * Must be supplied through the arguments, since the adapter reads its size to count rows.
     */
    private List<Person> persons;
    private ContactsStaffAdapter adapter;
    private RecyclerView recyclerView;

    public static ContactsStaffFragment newInstance(Bundle args) {
        ContactsStaffFragment fragment = new ContactsStaffFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            persons = args.getParcelableArrayList(BUNDLE_PERSONS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_contacts_staff, container, false);

        recyclerView = root.findViewById(R.id.contacts_staff_list);
        // Declares that the list's own size does not depend on its contents, which lets
        // RecyclerView skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is 8dp converted to pixels for the device density.
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), 5));
        // The divider orientation follows the layout manager, which is vertical by default.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        adapter = new ContactsStaffAdapter(persons, getApi(getContext()), this);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onClick(View view) {
        // Gives RecyclerView.NO_POSITION (-1) for a view that is not bound to an item;
        // getStaffContact then clamps that to 0, so the first person is returned.
        int position = recyclerView.getChildAdapterPosition(view);
        Person person = adapter.getStaffContact(position);

        // The instanceof test also rules out a detached fragment, where getActivity() returns
        // null.
        if (person != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onContactsStaffPersonClicked(person);
        }
    }
}
