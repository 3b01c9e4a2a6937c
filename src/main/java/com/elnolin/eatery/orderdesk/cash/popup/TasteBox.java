/*
 * Lets the user pick tastes from the cached tastes of one kind-menu id plus a free-text entry, and
 * reports the result as one comma-separated string. initDataView fills the list, reusing TasteItem
 * views from a stack pool, and refreshWithTaste then marks the items named in a saved string and
 * puts the unmatched entries into the free-input button. The selection lives in selectedTastes,
 * changed through addTaste and removeTaste. On confirm the selected names and the free text are
 * joined and passed to the ITasteSelect set through init or setTasteSelect, which must be set
 * before confirm is clicked.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.ITasteSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.TasteItem;
import com.elnolin.eatery.orderdesk.common.EditTextInputBox;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.embed.service.ICacheService;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class TasteBox{

	private Button cancelBtn;
	private Button confirmBtn;
	private Button tasteInput;
	private LinearLayout tasteList;
	private View tasteView;
	private ITasteSelect tasteSelect;
	/**
	 * Kept in the order tastes were added, which is the order of names in the confirmed string.
	 */
	private List<Taste> selectedTastes;
	/**
	 * Holds TasteItem objects detached by resetTasteData so the next initDataView reuses them
	 * instead of inflating new ones.
	 */
	private Stack<TasteItem> itemPool;
	private OrderPoApplication application;
	private MainActivity context;
	private LayoutInflater inflater;
	private FrameLayout container;
	private ICacheService cacheService;
	private Platform platform;
	/**
	 * Mirrors the children of tasteList in the same order; refreshWithTaste walks this list, not
	 * the views.
	 */
	private List<TasteItem> tasteItems;
	private EditTextInputBox editTextInputBox;
	
	public TasteBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,FrameLayout container){
		selectedTastes = new ArrayList<Taste>();
		itemPool = new Stack<TasteItem>();
		this.application = application;
		this.context = context;
		platform = this.application.getPlatform();
		this.container = container;
		this.inflater = inflater;
		cacheService =platform.getBeanFactory().getBean(ICacheService.class);
		tasteItems = new ArrayList<TasteItem>();
		// Taken from the application's main box register, so the text input box is shared with
		// other screens rather than owned here.
		editTextInputBox = application.getMainBoxRegister().getEditTextInputBox();
		init();
	}
	
	public void init(ITasteSelect tasteSelect) {
		setTasteSelect(tasteSelect);
	}
	
	private void init() {
		
		initMainView();
		initButtonEvent();
	}
	
	private void initMainView(){
		tasteView = inflater.inflate(R.layout.taste_popup, null);
		tasteList = (LinearLayout)tasteView.findViewById(R.id.taste_list);
		cancelBtn = (Button)tasteView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button)tasteView.findViewById(R.id.btn_confirm);
		tasteInput = (Button)tasteView.findViewById(R.id.input_taste);
		container.addView(tasteView);
	}
	
	/**
	 * resetTasteData leaves selectedTastes untouched, so refreshWithTaste should follow to bring
	 * the selection in line with the new items.
	 */
	public void initDataView(String kindMenuId){
		resetTasteData();
		List<Taste> tastes = cacheService.getTasteByKindMenuId(kindMenuId);
		// A null or empty result leaves the list empty after the reset.
		if(tastes == null || tastes.size() <= 0){
			return;
		}
		for(int i = 0;i < tastes.size(); i++){
			TasteItem tasteItem ;
			if(!itemPool.isEmpty()){
				tasteItem = itemPool.pop();
			}else{
				tasteItem = new TasteItem(application,inflater,this); 
			}
			tasteItem.initWithTaste(tastes.get(i));
			tasteItems.add(tasteItem);
			tasteList.addView(tasteItem.getTasteView());
		}
	}
	
	// Clears the input and returns the current taste items to the pool for reuse
	private void resetTasteData(){
		tasteInput.setText("");
		int count = tasteList.getChildCount();
		if(count<=0){
			return;
		}
			for(int i = 0;i < count;i++){
				View itemView = tasteList.getChildAt(i);
				// Each child's tag is cast to TasteItem, so tasteList must hold only views added
				// by initDataView.
				TasteItem tasteItem = (TasteItem)itemView.getTag();
				itemPool.push(tasteItem);
			}
		tasteList.removeAllViews();
		tasteItems.clear();
	}
	
	private void initButtonEvent(){
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tasteStr = listToString(selectedTastes);
				// Throws if no ITasteSelect has been set; the popup hides only after the callback
				// returns.
				tasteSelect.finishSelectTaste(tasteStr);
				hide();
			}
		});
		
		tasteInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditTextInputBox(tasteInput,"", context.getString(R.string.pay_hint_input));
			}
		});
		
	}
	
	public void refreshWithTaste(String taste){
		resetTasteList();
		// On a null or blank string only the selection is cleared; the free-input text keeps its
		// current value.
		if(!StringUtils.isNotBlank(taste)){
			return;
		}
		 // Example: with items Spicy and Mild, "Spicy,No onion" selects Spicy and leaves "No
		 // onion" as free input.
		 String[] tasteArr = taste.split(",");
		 for(int i = 0 ; i < tasteItems.size() ; i++){
			 // Matching is exact and case-sensitive with no trimming, so " Spicy" with a leading
			 // space stays as free input.
			 if(isContain(tasteArr,tasteItems.get(i).getTaste().getName())){
				tasteItems.get(i).setSelected(true);
				selectedTastes.add(tasteItems.get(i).getTaste());
			 }
		 }
		 
		 // Entries that matched no taste item are left over as free input
		 StringBuilder tasteInputStr = new StringBuilder();
		 // isContain has blanked the matched entries, so only unmatched, non-blank entries are
		 // rejoined here.
		 for(String tasteStr : tasteArr){
			 if(StringUtils.isNotBlank(tasteStr)){
				 if(tasteInputStr.length() > 0){
					 tasteInputStr.append(",");
				 }
				 tasteInputStr.append(tasteStr);
			 }
		 }
		 tasteInput.setText(tasteInputStr);
	}
	
	private void resetTasteList(){
		selectedTastes.clear();
		for(int i = 0; i < tasteItems.size(); i++){
			tasteItems.get(i).setSelected(false);
		}
	}
	
	private boolean isContain(String[] arr , String str){
		for(int i = 0; i < arr.length; i++){
			// Only the first equal entry is blanked per call, so "Spicy,Spicy" selects Spicy once
			// and keeps the second as free input.
			if(arr[i].equals(str)){
				// Blank the matched entry so it is not counted as free input
				arr[i] = "";
				return true;
			}
		}
		return false;
	}
    /**
     * Joins the names of the selected tastes and the free input with commas.
     * @param list
     * @return
     */
	private String listToString(List<Taste> list) {
	        // Example: selected [Spicy, Mild] with free input "No onion" gives "Spicy,Mild,No
	        // onion"; nothing selected and a blank input give "".
	        StringBuilder result = new StringBuilder();
	        if(list != null && !list.isEmpty()){
	        boolean first = true;
            for (int i=0; i<list.size(); i++) {
                if(first)
                    first=false;
                else
                    result.append(",");
	            result.append(list.get(i).getName());
	        }
	        }
            // The free text is appended as typed, so it can repeat a name already in the list.
            if(StringUtils.isNotBlank(tasteInput.getText())){
            	if(result.length() > 0){
            		result.append(",");
            	}
            	result.append(tasteInput.getText());
            }
	        return result.toString();
	}
	/**
	 * Adds a taste to the selection.
	 * @param taste
	 */
	public void addTaste(Taste taste){
		// No duplicate check is made, so adding the same taste twice lists its name twice on
		// confirm.
		selectedTastes.add(taste);
	}
	/**
	 * Removes a taste from the selection.
	 * @param taste
	 */
	public void removeTaste(Taste taste){
		// Removes the first equal element only; a taste not in the list is ignored.
		selectedTastes.remove(taste);
	}
	
	public void show(){
		tasteView.bringToFront();
		tasteView.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		tasteView.setVisibility(View.INVISIBLE);
	}

	public ITasteSelect getTasteSelect() {
		return tasteSelect;
	}

	public void setTasteSelect(ITasteSelect tasteSelect) {
		this.tasteSelect = tasteSelect;
	}
	
	private void showEditTextInputBox(Button invokeItem,String title,String hint){
		editTextInputBox.registeKeyTarget(invokeItem);
		// The button's current text is passed as the starting value, so editing continues from the
		// last entry.
		editTextInputBox.show(title, String.valueOf(invokeItem.getText()), hint);
	}
}
