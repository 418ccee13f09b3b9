/*
 * Shows one product with its image, name, description and first-variant price, plus translated
 * labels for the basket, checkout and continue-shopping controls, and lets the user attach
 * children to it. Picking a name from a dialog adds a closable chip to a flexbox; closing a chip
 * removes it, and an empty flexbox shows a hint instead. The chosen names live in addedChildren,
 * which is saved with the product and turned back into chips each time the view is built, so the
 * chips and the list must be changed together.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.robertlevonyan.views.chip.Chip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;

public class ShopProductDetailFragment extends FragmentExt3 {

    public static final String BUNDLE_PRODUCT = "product";
    public static final String BUNDLE_ADDED_CHILDREN = "added_children";

    /**
     * Set in onCreateView and read by createChip for chip colours, so chips can only be made after
     * the view is created.
     */
    private School school;

    private FlexboxLayout childrenChipsLayout;

    private Product product;

    /**
     * The names behind the chips, in the order picked; a name appears at most once because the
     * dialog only offers names not yet in it.
     */
    private ArrayList<String> addedChildren;

    public static ShopProductDetailFragment newInstance(Bundle args) {
        ShopProductDetailFragment res = new ShopProductDetailFragment();
        res.setArguments(args);
        return res;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList(BUNDLE_ADDED_CHILDREN, addedChildren);
        outState.putParcelable(BUNDLE_PRODUCT, product);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments, so children picked before a restore are kept.
        if (savedInstanceState != null) {
            addedChildren = savedInstanceState.getStringArrayList(BUNDLE_ADDED_CHILDREN);
            product = savedInstanceState.getParcelable(BUNDLE_PRODUCT);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                product = bundle.getParcelable(BUNDLE_PRODUCT);
            }

            // A new screen starts with no children chosen.
            addedChildren = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop_product_detail, container, false);

        // Assumes the host is MainActivity; its school supplies the chip colours. Read here, as a
        // restored fragment is created before MainActivity has its school back.
        school = ((MainActivity)getActivity()).getSchool();

        // add the button text
        Button addToBasket = (Button)view.findViewById(R.id.shop_product_detail_add_to_basket);
        addToBasket.setText(translation.getAddToBasket());

        // add the checkout now link text
        TextView checkoutNow = (TextView)view.findViewById(R.id.shop_product_detail_checkout_now);
        checkoutNow.setText(translation.getCheckoutNow());

        // add the continue shopping link text
        TextView continueShopping = (TextView)view.findViewById(R.id.shop_product_detail_continue_shopping);
        continueShopping.setText(translation.getContinueShopping());

        // With no product in the arguments or saved state, the image and product texts stay empty
        // but the rest of the screen still builds.
        if (product != null) {
            // add the product image
            String url = getApi(getContext()).getResourceUrl(product.getIconUrl());
            ImageView image = (ImageView)view.findViewById(R.id.shop_product_detail_image);
            Glide.with(view).load(url).into(image);

            // add the product name text
            TextView title = (TextView)view.findViewById(R.id.shop_product_detail_title);
            title.setText(product.getProductName());

            // add the description text
            TextView description = (TextView)view.findViewById(R.id.shop_product_detail_description);
            description.setText(product.getDescription());

            // add the price text
            TextView price = (TextView)view.findViewById(R.id.shop_product_detail_price);
            // Shows the price of variant 0; with no variants the price stays empty.
            if (product.getVariants() != null && product.getVariants().length > 0) {
                String priceText = "£" + product.getVariants()[0].getPrice().toPlainString();
                price.setText(priceText);
            }
        }

        childrenChipsLayout = (FlexboxLayout)view.findViewById(R.id.shop_product_detail_children_layout);

        // Tapping anywhere on the chip area opens the same picker as the add-another-child link.
        childrenChipsLayout.setOnClickListener((View v) -> openAddChildDialog());

        // add the link for adding another child
        TextView addAnotherChild = (TextView)view.findViewById(R.id.shop_product_detail_add_child);
        addAnotherChild.setText(translation.getAddAnotherChild());

        addAnotherChild.setOnClickListener((View v) -> openAddChildDialog());

        // The chip area starts with only the hint, which is removed when the first child is
        // picked. Children already added (a restored or re-created view) get their chips back.
        if (addedChildren.isEmpty()) {
            addHint();
        }
        for (String child : addedChildren) {
            childrenChipsLayout.addView(createChip(child));
        }

        return view;
    }

    /**
     * Builds a closable chip in the school's primary colours. Its close action removes both the
     * view and the first matching name from addedChildren, and puts the hint back once the flexbox
     * has no views left.
     */
    private Chip createChip(String text) {
        final Chip chip = new Chip(getContext());
        // chip color
        chip.changeBackgroundColor(school.getPrimaryColor());
        // text color
        chip.setTextColor(school.getPrimaryTextColor());
        // close icon color
        chip.setCloseColor(school.getPrimaryTextColor());
        // text
        chip.setChipText(text);
        // set the chip closable
        chip.setClosable(true);
        // set closing action
        chip.setOnCloseClickListener((View v) -> {
            // remove the chip
            childrenChipsLayout.removeView(chip);
            // remove text from added_children list
            addedChildren.remove(chip.getChipText());
            // if no chips left then add hint
            if (childrenChipsLayout.getChildCount() == 0) {
                addHint();
            }
        });

        return chip;
    }

    private void addHint() {
        // Inflated with no parent, so it is attached only by the addView below.
        TextView hintView = (TextView)getActivity().getLayoutInflater().inflate(R.layout.comp_shop_product_add_child_hint, null,false);
        hintView.setText(translation.getAddChild());
        childrenChipsLayout.addView(hintView);
    }

    private void openAddChildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(translation.getSelectChild());

        // The names offered are this fixed pair.
        String[] children = {
                "Child 1",
                "Child 2"
        };
        List<String> availableChildren = new ArrayList<>(Arrays.asList(children));
        // Drops names already chosen; once both are added the method returns before any dialog is
        // shown, so taps do nothing.
        availableChildren.removeAll(addedChildren);
        if (availableChildren.isEmpty()) return;
        // toArray() gives Object[], so the names are copied into a String[] for setItems and for
        // the click handler. For example, with "Child 1" already added, availableNames is {"Child
        // 2"}.
        final String[] availableNames = Arrays.copyOf(availableChildren.toArray(), availableChildren.size(), String[].class);

        // which indexes availableNames, the filtered array, not children: in the example above
        // which 0 means "Child 2".
        builder.setItems(availableNames, (DialogInterface dialog, int which) -> {
            dialog.dismiss();
            // The hint is cleared only when it is the sole view and carries the hint id, so
            // existing chips are never removed here.
            if (childrenChipsLayout.getChildCount() == 1
                    && childrenChipsLayout.getChildAt(0).getId() == R.id.shop_product_detail_add_child_hint) {
                childrenChipsLayout.removeAllViews();
            }
            childrenChipsLayout.addView(createChip(availableNames[which]));
            // Stored right after the chip is added, keeping addedChildren and the chips in step.
            addedChildren.add(availableNames[which]);
        });
        builder.show();
    }
}
