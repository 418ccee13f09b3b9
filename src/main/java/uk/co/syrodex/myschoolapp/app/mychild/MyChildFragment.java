package uk.co.syrodex.myschoolapp.app.mychild;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;

/**
 * One child's details (fragment id 21, opened from the list of children): forename, surname and,
 * when the school has one, the email address. Everything comes from the child passed in the
 * arguments; nothing is loaded.
 */
public class MyChildFragment extends FragmentExt3 {

    private static final String TAG = MyChildFragment.class.getSimpleName();

    /**
     * Argument key of the MyChild to show.
     */
    public static final String BUNDLE_CHILD = "child";

    private MyChild child;

    public static MyChildFragment newInstance(Bundle args) {
        MyChildFragment fragment = new MyChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are kept across recreation, so they are the only source needed.
        Bundle args = getArguments();
        if (args != null) {
            child = args.getParcelable(BUNDLE_CHILD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_child, container, false);
        setContent(root);

        setTextView(R.id.my_child_forename_label, translation.getFirstNameChild());
        setTextView(R.id.my_child_surname_label, translation.getSurname());
        setTextView(R.id.my_child_email_label, translation.getEmail());

        if (child != null) {
            setTextView(R.id.my_child_forename, child.forename);
            setTextView(R.id.my_child_surname, child.surname);
            setTextView(R.id.my_child_email, child.email);
        }

        // The email rows are left out when there is no address.
        boolean hasEmail = child != null && !TextUtils.isEmpty(child.email);
        root.findViewById(R.id.my_child_email_label).setVisibility(hasEmail ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.my_child_email).setVisibility(hasEmail ? View.VISIBLE : View.GONE);

        return root;
    }
}
