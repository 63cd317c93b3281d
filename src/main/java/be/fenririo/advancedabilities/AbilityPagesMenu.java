/*
 * Builds the contents of a player's paged inventory menu and draws them into each page's
 * inventory. The constructor reads the menu config for the next and previous buttons and a filler
 * item, then loadItems fills pageItems, a map from page number to buttons, from config sections
 * and appends one PurchaseItem per page. setupNavigation then walks pages 1 to n, where n is the
 * size of the session's ability list, placing navigation buttons, drawing each page through
 * fillPage and optionally padding the bottom row. Display names and lore pass through the
 * placeholder helper when one exists, and names also pass through replaceVariables, which
 * substitutes player balances.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

@SuppressWarnings("ALL")
public final class AbilityPagesMenu {
	
	/**
	 * Set in the static block and may be null; every use checks it and falls back to the raw text,
	 * in which case the player is not resolved at all.
	 */
	private static final PlaceholderHelper placeholders;
	private static final HandlerRegistry variables;
	private static final VersionedConfigFile config;
	/**
	 * Fallback button item for config entries missing any required key; those entries are placed
	 * at slot 1.
	 */
	private static final ItemBuilder defaultItem = new ItemBuilder(Material.BEDROCK, 1, (short) 0).setDisplayName(AbstractOrdered.decodeString(""), true).addLoreLines(new String[]{ExpressionParser.decrypt("")});
	/**
	 * Page number (starting at 1) to the buttons drawn on that page, in insertion order.
	 */
	private final Map<Integer, ArrayList<ActionButton>> pageItems = new HashMap<>();

	static {
		// Runs once when the class is first loaded, so the AdvancedAbilities instance and
		// Config.menuConfig must already be set up by then.
		config = Config.menuConfig;
		variables = AdvancedAbilities.getInstance().getPlayerStates();
		placeholders = AdvancedAbilities.getInstance().getPlaceholderHelper();
	}

	private final boolean fillEmpty;
	private final AbilityPlayerSession menu;
	private final ActionButton nextButton, prevButton;
	private final ItemBuilder filler;
	private final AbilityDescriptions textFormatter;
	private final Settings serverVersion;
	
	/**
	 * Translates '&' color codes, then for each handler name builds a token by wrapping the name
	 * in a prefix and suffix and, if the text contains it, replaces it with that handler's balance
	 * for this session's player.
	 */
	private String replaceVariables(String s) {
		for(String key : variables.getNames()) {
			 String key2 = AbstractOrdered.decodeString("") + key + ExpressionParser.decrypt((""));
			 s = ChatColor.translateAlternateColorCodes('&', s);
			
			if(s.contains(key2)) {
				double val = variables.findHandler(key).getBalance(this.menu.getPlayer());
				// Whole balances drop the decimal part, so 5.0 becomes "5", while 2.456 is printed
				// as RoundingUtil.roundToTwoDecimals returns it.
				String val2 = val % 1 == 0 ? String.valueOf((int) val) : String.valueOf(RoundingUtil.roundToTwoDecimals(val));
				s = s.replace(key2, val2);
			}
		}
		
		return s;
	}

	/**
	 * Returns the live map, so changes made by callers affect what fillPage draws.
	 */
	public final Map<Integer, ArrayList<ActionButton>> getPageItems() {
		return this.pageItems;
	}

	/**
	 * Only rebuilds the button lists; inventories keep their old items until setupNavigation draws
	 * them again.
	 */
	public final void clear() {
		this.pageItems.clear();
		this.loadItems();
	}
	
	/**
	 * Integer.valueOf throws for text that is not a base-10 int, so "12" gives true while "abc"
	 * and "3000000000" (beyond int range) give false.
	 */
	private boolean isInteger(String s) {
      try {
         Integer.valueOf(s);
         
         return true;
      } catch(NumberFormatException e) {
         return false;
      }
   }

	 /**
	  * Slot 53 holds next and slot 45 holds previous; with three pages, page 1 gets only next,
	  * page 2 both, page 3 only previous, and a single page gets neither.
	  */
	 public final void setupNavigation() {
		 for(int i = 1; i <= this.menu.getAbilityList().size(); ++i) {
			 Inventory pages = this.menu.getSlot(i).getInventory();
			 int max = this.menu.getAbilityList().size();
			 if(i == 1 && max >= 2) {
				 pages.setItem(53, this.nextButton.getOwner().build());
			 } else if(max > 1 && i == max) {
				 pages.setItem(45, this.prevButton.getOwner().build());
			 } else if(max != 1) {
				 pages.setItem(45, this.prevButton.getOwner().build());
				 pages.setItem(53, this.nextButton.getOwner().build());
			 }
			
			 // Runs after the navigation buttons, so a config button placed at slot 45 or 53
			 // replaces them.
			 this.fillPage(i);
			 // Padding comes last so it only covers bottom-row slots still empty after navigation
			 // and page buttons.
			 if(this.fillEmpty) {
				 // bottom row, slots 45 to 53
				 for(int x = 45; x <= 53; ++x) {
					 if(pages.getItem(x) == null) {
						 pages.setItem(x, this.filler.build());
					 }
				 }
			 }
		 }

	}
	 
	 
	 
	 /**
	  * Fields must be set before loadItems runs, because it reads menu, serverVersion and the
	  * placeholder helper.
	  */
	 public AbilityPagesMenu(AbilityPlayerSession menu) {
		 this.menu = menu;
		 this.textFormatter = menu.getSender();
		 this.serverVersion = AdvancedAbilities.getInstance().getSettings();
		 this.fillEmpty = this.config.getConfiguration().getBoolean(ExpressionParser.decrypt(""));
		 String next = Config.messages.translate(AbstractOrdered.decodeString(""));
		 String previous = Config.messages.translate(ExpressionParser.decrypt(""));
		 // The player is only needed for placeholder replacement, so it stays null when no helper
		 // is present.
		 Player p = placeholders != null ? this.menu.getPlayer().getSession().getPlayer() : null;
		 // Navigation buttons carry no checks and slot 0; where they appear is decided by
		 // setupNavigation, not by their slot.
		 this.nextButton = new ActionButton((new ItemBuilder(this.config.getStringChecked(AbstractOrdered.decodeString("")))).setDisplayName(placeholders != null?placeholders.replacePlaceholder(p, next):next, false).setLore(placeholders != null?placeholders.replacePlaceholders(p, this.config.getStringListChecked(ExpressionParser.decrypt(""))):this.config.getStringListChecked(AbstractOrdered.decodeString(""))), null, null, null, null, 0);
		 this.prevButton = new ActionButton((new ItemBuilder(this.config.getStringChecked(ExpressionParser.decrypt("")))).setDisplayName(placeholders != null?placeholders.replacePlaceholder(p, previous):previous, false).setLore(placeholders != null?placeholders.replacePlaceholders(p, this.config.getStringListChecked(AbstractOrdered.decodeString(""))):this.config.getStringListChecked(ExpressionParser.decrypt(""))), null, null, null, null, 0);
		 this.filler = new ItemBuilder(this.config.getStringChecked(AbstractOrdered.decodeString("")));
		 this.loadItems();
	 }

	/**
	 * Scans the map keys for this page and returns at once if there is no entry, leaving the
	 * page's inventory unchanged.
	 */
	private void fillPage(int page) {
		 Player p = placeholders != null?this.menu.getPlayer().getSession().getPlayer():null;
		 Iterator<Integer> pages = this.pageItems.keySet().iterator();
		 while(true) {
			 int pg;
			 do {
				 if(!pages.hasNext()) {
					 return;
				 }
				
				 pg = (Integer) pages.next();
			 } while(pg != page);
			
			 Iterator<ActionButton> buttons = ((ArrayList) this.pageItems.get(Integer.valueOf(pg))).iterator();
			
			 while(buttons.hasNext()) {
				 ActionButton item = buttons.next();
				 // PurchaseItem lore is computed per player by getLore; other buttons reuse their
				 // builder's stored lore, both passing through the session's text formatter before
				 // the placeholder helper.
				 if(item instanceof PurchaseItem) {
					 this.menu.getSlot(page).getInventory().setItem(item.getSlot(), item.getOwner().setLore(placeholders != null?placeholders.replacePlaceholders(p, this.textFormatter.applyPlaceholders(((PurchaseItem) item).getLore(this.menu.getPlayer()), this.menu.getPlayer())):this.textFormatter.applyPlaceholders(((PurchaseItem) item).getLore(this.menu.getPlayer()), this.menu.getPlayer())).setDisplayName(placeholders != null?placeholders.replacePlaceholder(p, replaceVariables(item.getLabel())):replaceVariables(item.getLabel()), false).build());
				 } else {
					 this.menu.getSlot(page).getInventory().setItem(item.getSlot(), item.getOwner().setLore(placeholders != null?placeholders.replacePlaceholders(p, this.textFormatter.applyPlaceholders(item.getOwner().getLore(), this.menu.getPlayer())):this.textFormatter.applyPlaceholders(item.getOwner().getLore(), this.menu.getPlayer())).setDisplayName(placeholders != null?placeholders.replacePlaceholder(p, replaceVariables(item.getLabel())):replaceVariables(item.getLabel()), false).build());
				 }
			 }
			
			 // Keys are unique, so the matching page is handled once and the scan stops.
			 return;
		 }
	 }

	 /**
	  * Only appends to pageItems, so calling it again without emptying the map, as clear does,
	  * doubles every button.
	  */
	 public final void loadItems() {
		 Player p = placeholders != null?this.menu.getPlayer().getSession().getPlayer():null;
		 // With no menu sections configured, only the purchase items from addDefaultItems are
		 // added.
		 if(!ConfigSections.getShallowConfigKeys(config, ExpressionParser.decrypt("")).isEmpty()) {
			 Iterator<String> sections = ConfigSections.getShallowConfigKeys(config, AbstractOrdered.decodeString("")).iterator();
			
			 while(sections.hasNext()) {
				 String s = sections.next();
				 String permission;
				 String abilitycheck2;
				 // the shared section adds its items to every page, a numeric section only to that page
				 if(s.equals(ExpressionParser.decrypt(""))) {
					 Iterator<String> keys = ConfigSections.getShallowConfigKeys(config, AbstractOrdered.decodeString("")).iterator();
					
					 while(keys.hasNext()) {
						 String s1 = keys.next();
						
						 // n is the ability list size, the same bound setupNavigation uses when
						 // drawing.
						 for(int i = 1; i <= this.menu.getAbilityList().size(); ++i) {
							 String abilitycheck;
							 // Each optional per-item value becomes null when its key is absent,
							 // and is passed on to the button unchanged.
							 if(this.config.getConfiguration().get(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null) {
								 abilitycheck = this.config.getStringChecked(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""));
							 } else {
								 abilitycheck = null;
							 }
							
							 if(this.config.getConfiguration().get(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null) {
								 permission = this.config.getStringChecked(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""));
							 } else {
								 permission = null;
							 }
							
							 if(this.config.getConfiguration().get(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null) {
								 abilitycheck2 = this.config.getStringChecked(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""));
							 } else {
								 abilitycheck2 = null;
							 }
							 
							 // Lists are created on demand, so only pages that receive items or
							 // purchase entries get a key.
							 if(!this.pageItems.containsKey(Integer.valueOf(i))){
								 this.pageItems.put(i, new ArrayList());
							 }
							 
							 // All four required keys must exist to build a configured button;
							 // otherwise the default item goes to slot 1 with the same optional
							 // values.
							 if (this.config.getConfiguration().get("" + ExpressionParser.decrypt("") + s1 + "" + AbstractOrdered.decodeString("")) != null && this.config.getConfiguration().get(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null && this.config.getConfiguration().get(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null && this.config.getConfiguration().get(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null) {
								 this.pageItems.get(Integer.valueOf(i)).add(new ActionButton((new ItemBuilder(this.config.getStringChecked(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""))).setDisplayName(placeholders != null?placeholders.replacePlaceholder(p, this.config.getStringUnchecked(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""))):this.config.getStringUnchecked(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")), true)).setLore(placeholders != null?placeholders.replacePlaceholders(p, this.config.getStringList(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""))):this.config.getStringList(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""))), this.config.getStringUnchecked(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")), abilitycheck, permission, abilitycheck2, this.config.getIntValue(ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""))));
							 } else {
								 this.pageItems.get(Integer.valueOf(i)).add(new ActionButton(defaultItem, null, abilitycheck, permission, abilitycheck2, 1));
							 }
						 }
					 }
				 } else if(this.isInteger(s)) {
					 Iterator<String> keys = ConfigSections.getShallowConfigKeys(config, ExpressionParser.decrypt("") + s).iterator();
 
					 while(keys.hasNext()) {
						 String s1 = keys.next();
						 String abilitycheck;
						 if(this.config.getConfiguration().get(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null) {
							 abilitycheck = this.config.getStringChecked(ExpressionParser.decrypt("") + s + AbstractOrdered.decodeString("") + s1 + ExpressionParser.decrypt(""));
						 } else {
							 abilitycheck = null;
						 }
						
						 if(this.config.getConfiguration().get(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null) {
							 permission = this.config.getStringChecked(ExpressionParser.decrypt("") + s + AbstractOrdered.decodeString("") + s1 + ExpressionParser.decrypt(""));
						 } else {
							 permission = null;
						 }
						
						 if(this.config.getConfiguration().get(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null) {
							 abilitycheck2 = this.config.getStringChecked(ExpressionParser.decrypt("") + s + AbstractOrdered.decodeString("") + s1 + ExpressionParser.decrypt(""));
						 } else {
							 abilitycheck2 = null;
						 }
						
						 // Integer.valueOf(s) cannot throw here because isInteger already accepted
						 // s; pages above the ability list size are stored but never drawn.
						 if(!this.pageItems.containsKey(Integer.valueOf(s))) {
							 this.pageItems.put(Integer.valueOf(s), new ArrayList());
						 }
						
						 if(this.config.getConfiguration().get(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null && this.config.getConfiguration().get(ExpressionParser.decrypt("") + s + AbstractOrdered.decodeString("") + s1 + ExpressionParser.decrypt("")) != null && this.config.getConfiguration().get(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")) != null && this.config.getConfiguration().get(ExpressionParser.decrypt("") + s + AbstractOrdered.decodeString("") + s1 + ExpressionParser.decrypt("")) != null) {
							 this.pageItems.get(Integer.valueOf(s)).add(new ActionButton((new ItemBuilder(this.config.getStringChecked(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""))).setDisplayName(placeholders != null?placeholders.replacePlaceholder(p, this.config.getStringUnchecked(ExpressionParser.decrypt("") + s + AbstractOrdered.decodeString("") + s1 + ExpressionParser.decrypt(""))):this.config.getStringUnchecked(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString("")), true)).setLore(placeholders != null?placeholders.replacePlaceholders(p, this.config.getStringList(ExpressionParser.decrypt("") + s + AbstractOrdered.decodeString("") + s1 + ExpressionParser.decrypt(""))):this.config.getStringList(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""))), this.config.getStringUnchecked(ExpressionParser.decrypt("") + s + AbstractOrdered.decodeString("") + s1 + ExpressionParser.decrypt("")), abilitycheck, permission, abilitycheck2, this.config.getIntValue(AbstractOrdered.decodeString("") + s + ExpressionParser.decrypt("") + s1 + AbstractOrdered.decodeString(""))));
						 } else {
							 this.pageItems.get(Integer.valueOf(s)).add(new ActionButton(defaultItem, null, abilitycheck, permission, abilitycheck2, 1));
						 }
					 }
				 }
			 }
		 }
		
		 this.addDefaultItems();
	 }

	 /**
	  * Picks the purchase config by server settings type; the alternate config needs its key in
	  * the plugin config, and with no config chosen no purchase items are added.
	  */
	 private void addDefaultItems() {
		 VersionedConfigFile item = null;
		 if(this.serverVersion.getType() == Settings.TYPES.STANDARD) {
			 item = Config.purchaseConfig;
		 } else if(this.serverVersion.getType() == Settings.TYPES.ALTERNATE && Config.pluginConfig.contains(ExpressionParser.decrypt(""))) {
			 item = Config.alternatePurchaseConfig;
		 }
		
		 if(item == null) {
			 return;
		 }
		
		 // Runs after loadItems, so each page's PurchaseItem is last in its list and, when drawn,
		 // overwrites any earlier button sharing its slot.
		 for(int i = 1; i <= this.menu.getAbilityList().size(); ++i) {
			 if(!this.pageItems.containsKey(Integer.valueOf(i))) {
				 this.pageItems.put(Integer.valueOf(i), new ArrayList());
			 }
			
			 ArrayList items = (ArrayList) this.pageItems.get(Integer.valueOf(i));
			 // Name and lore are resolved through the placeholder helper now, while the raw string
			 // list and the slot from getIntChecked are stored on the PurchaseItem for later use.
			 items.add(new PurchaseItem((new ItemBuilder(item.getStringChecked(AbstractOrdered.decodeString("")))).setDisplayName(placeholders != null?placeholders.replacePlaceholder(this.menu.getPlayer().getSession().getPlayer(), item.getStringChecked(ExpressionParser.decrypt(""))):item.getStringChecked(AbstractOrdered.decodeString("")), true).setLore(placeholders != null?placeholders.replacePlaceholders(this.menu.getPlayer().getSession().getPlayer(), item.getStringListChecked(ExpressionParser.decrypt(""))):item.getStringListChecked(AbstractOrdered.decodeString(""))), item.getStringListChecked(ExpressionParser.decrypt("")), item.getStringChecked(AbstractOrdered.decodeString("")), item.getIntChecked(ExpressionParser.decrypt(""))));
		 }
	 }
}
