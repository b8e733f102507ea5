package railway.ssck.com.railway.fragment;

/**
 * The enquiry page of the current menu item. Nothing shows this fragment.
 */
public class AVLFragment extends BaseFragment {
    public static String url;
}
