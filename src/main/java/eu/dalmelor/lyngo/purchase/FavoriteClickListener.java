/*
 * Toggles a phrase's favourite state when its star button is tapped; the button's tag holds the
 * Utterance. An item with a timestamp has its stored favourite deleted and the timestamp set to
 * -1. Otherwise it is inserted and keeps the returned timestamp, and the star drawable is then
 * redrawn from the new state.
 */
package eu.dalmelor.lyngo.purchase;

import android.view.View;

import eu.dalmelor.lyngo.data.FavouritesDao;
import eu.dalmelor.lyngo.model.Utterance;

final class FavoriteClickListener implements View.OnClickListener {
	final TooltipAdapter adapter; 
	 
	FavoriteClickListener(TooltipAdapter adapter) { 
		this.adapter = adapter; 
	} 
	 	
	@Override
	public final void onClick (View view) { 
		Utterance item = (Utterance) view.getTag();  			
		if (item.hasTimestamp()) {  
			FavouritesDao dao = new FavouritesDao(adapter.owner.context); 
			long timestamp = item.getTimestamp();  
			dao.open();  
			dao.deleteFavourite(timestamp); 
			dao.close();  
			item.setTimestamp(-1L); 
		} else {
			FavouritesDao dao = new FavouritesDao(adapter.owner.context);
			dao.open();  
			long newTimestamp = dao.insertFavourite(item);  
			dao.close(); 
			item.setTimestamp(newTimestamp); 
		}
		
		view.setBackgroundResource(TooltipAdapter.getStarDrawable(item));
	}
}
