package aboard.and.baduk;

import android.app.TabActivity;
import android.view.View;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, TabHost and TabSpec keep the tabs to themselves (getTabHost
 * makes a TabHost of its own, and a label tab never reaches the TabWidget). These take their
 * place (robolectric.properties) and override nothing, so Android's own tab code runs. Its
 * shadow of Activity also keeps a focus of its own; here getCurrentFocus answers the window's.
 */
public class RealTabs
{
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup
	{
		@RealObject
		private TabActivity real;

		@Implementation
		@Override
		protected View getCurrentFocus()
		{
			return real.getWindow().getCurrentFocus();
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec
	{
	}
}
