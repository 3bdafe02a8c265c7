/*
 * Builds a drawer menu of language rows in two lists, recognized and non-recognized, each row
 * showing a flag, name, action icons, price and credit counter. Row clicks go to
 * LanguageClickListener and purchase clicks to PurchaseClickListener, which both work on this
 * class's package-private fields. Two selectors can be linked as partners so that each hides the
 * other's chosen language from its own list; selectLanguage remembers the hidden row in
 * pendingPosition and shows it again on the next call. A promo block is filled in or hidden
 * depending on the promo_version setting.
 */
package eu.dalmelor.lyngo.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import eu.dalmelor.lyngo.controls.MultiDirectionSlidingDrawer;
import eu.dalmelor.lyngofree.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.TransactionCounter;
import eu.dalmelor.lyngo.model.TranslationEngine;
import eu.dalmelor.lyngo.model.TranslationRegistry;

public final class LanguageSelector
{
	View selectedView;
	ActionListener selectionListener = null;
	Clearable       drawerListener   = null;
	/**
	 * Only this menu's side of the link; pairing two menus takes a setPartnerMenu call on each.
	 */
	LanguageSelector partnerMenu        = null;
	MultiDirectionSlidingDrawer drawer;
	Language selectedLanguage;
	Context context;
	LinearLayout recognizedContainer;
	LinearLayout nonRecognizedContainer;
	Activity activity;

	/**
	 * Index of the hidden row across both lists: recognized rows count first, then non-recognized
	 * rows offset by the recognized count; -1 means no row is hidden.
	 */
	private int pendingPosition = -1;
	/**
	 * One TransactionCounter per language that has a row; refreshCredits ignores languages missing
	 * here.
	 */
	private Map<Language, TransactionCounter> itemViews = new HashMap<Language, TransactionCounter>();
	private View.OnClickListener purchaseClickListener = new PurchaseClickListener(
			this);
	public View.OnClickListener languageClickListener = new LanguageClickListener(
			this);
	private LayoutInflater inflater;
	private List<Language> recognizedLanguages;
	private List<Language> nonRecognizedLanguages;
	ScrollView scrollView;
	ImageView flagImage;
	private ImageView stopImage;

	public LanguageSelector(Context context, Activity activity, MultiDirectionSlidingDrawer drawer,
			ScrollView scrollView, ImageView flagImage, ImageView stopImage,
			List<Language> recognizedLanguages, List<Language> nonRecognizedLanguages,
			Language selectedLanguage)
	{
		this.context = context;
		this.drawer = drawer;
		this.inflater = LayoutInflater.from(context);
		this.selectedLanguage = selectedLanguage;

		// The containers must be found before addLanguageItems fills them.
		this.recognizedContainer = ((LinearLayout) scrollView
				.findViewById(R.id.langs_recogn));
		this.nonRecognizedContainer = ((LinearLayout) scrollView
				.findViewById(R.id.langs_nonrecogn));
		this.flagImage = flagImage;
		this.stopImage = stopImage;
		this.recognizedLanguages = recognizedLanguages;
		this.nonRecognizedLanguages = nonRecognizedLanguages;
		this.scrollView = scrollView;
		this.activity = activity;

		addLanguageItems(this.recognizedContainer, this.recognizedLanguages);
		addLanguageItems(this.nonRecognizedContainer,
				this.nonRecognizedLanguages);

		// selectedView stays null and the flag keeps its image when the selected language is in
		// neither list.
		this.drawer.setCallback(new ScrollToSelectedListener(this));
		LinearLayout promo = (LinearLayout) scrollView.findViewById(R.id.promo);

		TranslationRegistry settings = Settings.load(context);
		if (settings.isSettingEnabled("promo_version"))
		{
			setupPromo(promo);
		}
		else
		{
			promo.setVisibility(View.GONE);
		}
	}

	// Each language row is followed by a divider; hides or shows the row together with its neighbouring divider.
	private static void setRowVisibility(LinearLayout parent, int position,
			int visibility)
	{
		// Rows sit at even child indices because addLanguageItems puts one divider between each
		// pair of rows.
		int pos = position * 2;

		parent.getChildAt(pos).setVisibility(visibility);
		// The last row has no divider after it, so the one before it is used: with 3 rows the
		// children are row, divider, row, divider, row, and position 2 maps to child 4 and divider
		// 3.
		if (parent.getChildCount() - 1 == pos)
		{
			pos--;
		}
		else
		{
			pos++;
		}
		// A lone row has no divider, so only the row itself changes.
		if (parent.getChildCount() > 1)
		{
			parent.getChildAt(pos).setVisibility(visibility);
		}
	}

	/**
	 * Appends one row per language, in list order, with a divider between neighbours only;
	 * setRowVisibility depends on this layout.
	 */
	private void addLanguageItems(LinearLayout container, List<Language> languages)
	{
		for (int i = 0; i < languages.size(); i++)
		{
			Language language = languages.get(i);
			View itemView = this.inflater.inflate(R.layout.lang_menu_item, null);
			int bmp = getFlagResource(language);
			((ImageView) itemView.findViewById(R.id.flag))
					.setImageResource(bmp);

			// INVISIBLE, unlike GONE, keeps the icon's space in the row.
			itemView.findViewById(R.id.action_voice).setVisibility(
					Settings.load(context).getEngine(language) != TranslationEngine.NONE ? View.VISIBLE : View.INVISIBLE);

			// Camera and file icons both depend on the fallback engine, so they show or hide
			// together.
			boolean scanSupported = Settings.load(context).getFallbackEngine(language) != TranslationEngine.NONE;
			itemView.findViewById(R.id.action_camera).setVisibility(
					scanSupported ? View.VISIBLE : View.INVISIBLE);
			itemView.findViewById(R.id.action_file).setVisibility(
					scanSupported ? View.VISIBLE : View.INVISIBLE);

			// The language tag is what PurchaseClickListener reads back on click.
			itemView.findViewById(R.id.purchase).setTag(language);
			itemView.findViewById(R.id.purchase).setOnClickListener(
					this.purchaseClickListener);
			// With no Settings.language value, the price keeps the layout's own text.
			if( Settings.language != null ) {((TextView)itemView.findViewById(R.id.purchase_price)).setText(Settings.language );}


			TransactionCounter tc = new TransactionCounter(
					context,
					(TextView) itemView.findViewById(R.id.credits),
					(TextView) itemView.findViewById(R.id.credits_desc),
                    itemView.findViewById(R.id.credits_layout),
                    itemView.findViewById(R.id.purchase));

			this.itemViews.put(language, tc);

			// Must follow the put above, since refreshCredits only updates languages already in
			// itemViews.
			refreshCredits(language);
			if (language.equals(this.selectedLanguage))
			{
				this.flagImage.setImageResource(bmp);
				this.selectedView = itemView;
			}
			// Looks up a string named lang_ plus the code, such as lang_fr for fr; an id of 0
			// means no such string, so the raw code is shown.
			int id = this.context.getResources().getIdentifier(
					"lang_" + language.getCode(), "string",
					this.context.getPackageName());
			if (id != 0)
			{
				((TextView) itemView.findViewById(R.id.lang_name)).setText(id);
			}
			else
			{
				((TextView) itemView.findViewById(R.id.lang_name))
						.setText(language.getCode());
			}
			// The row's tag is what LanguageClickListener reads back on click.
			itemView.setTag(language);
			itemView.setOnClickListener(this.languageClickListener);
			container.addView(itemView);
			if (i < languages.size() - 1)
			{
				View divider = this.inflater.inflate(
						R.layout.lang_menu_item_divider, null);
				container.addView(divider);
			}
		}
	}

	/**
	 * Maps a code such as EN to the drawable flag_en, or to flag_empty when no such drawable
	 * exists.
	 */
	final int getFlagResource(Language language)
	{
		int bmp = this.context.getResources().getIdentifier(
				"flag_" + language.getCode().toLowerCase(), "drawable",
				this.context.getPackageName());
		return (bmp == 0) ? R.drawable.flag_empty : bmp;
	}

	public final Language getSelectedLanguage()
	{
		return this.selectedLanguage;
	}

	/**
	 * Fills the promo block: the text depends on trial_active, and the free button follows
	 * promo_device, opening the Samsung store if it is set and PromoActivity otherwise.
	 */
	public final void setupPromo(View view)
	{
		TextView promoText = (TextView)view.findViewById(R.id.promo_text);
		boolean trial = Settings.load(context).isSettingEnabled("trial_active");
		promoText.setText(Html.fromHtml(context.getString(trial ? R.string.promo_trial_enabled : R.string.promo_text)));

		Button free = ((Button)view.findViewById(R.id.promo_free));
		if (trial)
		{
			// INVISIBLE keeps the button's space, and it still gets a listener below.
			free.setVisibility(View.INVISIBLE);
		}
		free.setOnClickListener((Settings.load(this.context).isSettingEnabled("promo_device")) ? new SamsungAppsClickListener(this)
				: new PromoActivityClickListener(this));

		Button paid = ((Button)view.findViewById(R.id.promo_paid));
		paid.setOnClickListener(new GooglePlayClickListener(this));
	}

	public final void setPartnerMenu(LanguageSelector menu)
	{
		this.partnerMenu = menu;
		// Hides this menu's current language in the partner's list.
		if (this.partnerMenu != null)
		{
			this.partnerMenu.selectLanguage(this.selectedLanguage);
		}
	}


	public final void setSelectionListener(ActionListener listener)
	{
		this.selectionListener = listener;
	}

	public final void setDrawerListener(Clearable listener)
	{
		this.drawerListener = listener;
	}


	public final void selectLanguage(Language language)
	{
		int localPosition;
		int recognizedSize = this.recognizedLanguages.size();
		// First shows again the row hidden by the previous call.
		if (this.pendingPosition >= 0)
		{
			if (this.pendingPosition < recognizedSize)
			{
				setRowVisibility(this.recognizedContainer, this.pendingPosition, View.VISIBLE);
			}
			else
			{
				setRowVisibility(this.nonRecognizedContainer, this.pendingPosition - recognizedSize, View.VISIBLE);
			}
			this.pendingPosition = -1;
		}

		// The recognized list is searched first, so a language in both lists is hidden there.
		int position = this.recognizedLanguages.indexOf(language);
		boolean recognized = true;
		if (position < 0)
		{
			position = this.nonRecognizedLanguages.indexOf(language);
			recognized = false;
		}
		// A language in neither list hides nothing and leaves pendingPosition at -1.
		if (position >= 0)
		{
			LinearLayout parent = recognized ? this.recognizedContainer : this.nonRecognizedContainer;
			setRowVisibility(parent, position, View.GONE);
			// Example: with 4 recognized languages, index 1 of the non-recognized list gives
			// pendingPosition 5, and the next call restores non-recognized row 5 - 4 = 1.
			localPosition = recognized ? 0 : recognizedSize;
			this.pendingPosition = localPosition + position;
		}
	}

	public final void toggleDrawer(boolean open)
	{
		if (open)
		{
			this.drawer.open();
		}
		else
		{
			this.drawer.close();
		}
	}

	public final void setLocked(boolean locked)
	{
		if (locked)
		{
			this.drawer.lock();
		}
		else
		{
			this.drawer.unlock();
		}
	}

	public final void updateFlagState(boolean locked, boolean recording)
	{
		this.stopImage.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
		// 70 out of 255 dims the flag while locked; 255 is fully opaque.
		this.flagImage.setAlpha(locked ? 70 : 255);
	}

	public final void refreshCredits(Language language)
	{
		if (this.itemViews.containsKey(language))
		{
			// The count is reread from Settings on each call, not cached.
			int credits = Settings.load(context).getRemainingCount(language);
			TransactionCounter counter = this.itemViews.get(language);
			counter.updateCount(credits);
		}
	}
}
