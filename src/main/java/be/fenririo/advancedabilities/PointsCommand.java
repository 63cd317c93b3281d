/*
 * Handles a points subcommand from the console and from players by adding to or replacing one
 * value held in a PlayerData's values map. Both entry points branch first on argument count. They
 * then branch on the action word in args[1] and, for five arguments, on a mode word in args[2], a
 * player name in args[3] and a number in args[4]. Every write is capped by the ManaManager cost
 * table's getRefund for that player and is followed by updateDisplay. Error replies go out behind
 * getPrefix(), while results and cap rejections go out behind getHeader().
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;

public final class PointsCommand extends SubCommand {

	/**
	 * Captured once in the constructor from the plugin; when it is null, every command only
	 * answers with an error and changes nothing.
	 */
	private final ManaManager store;
	/**
	 * Assigned when the class is first loaded; if getInstance() returns null then, the
	 * constructor's getManaManager call fails.
	 */
	private static final AdvancedAbilities plugin;

	static {
		plugin = AdvancedAbilities.getInstance();
	}

	/**
	 * Shapes a number for messages. It returns a whole int when the number's text contains the
	 * unscrambled text or parses as an integer, and otherwise the value rounded by
	 * RoundingUtil.roundTo with 1 as first argument.
	 */
	private Number formatNumber(Double d) {
		try {
			if (d.toString().contains(ConfigFile.unscramble(""))) {
				return d.intValue();
			}
			// Used only as a test: the parsed result is dropped, and a NumberFormatException sends
			// control to the rounding fallback.
			Integer.valueOf(d.toString());
			return d.intValue();
		} catch (NumberFormatException ex) {
			return RoundingUtil.roundTo(1, d);
		}
	}

	public PointsCommand() {
		super(true, new String[] { "" }, ConfigFile.unscramble(""),
				AbilityTargets.decodeString(""),
				ConfigFile.unscramble(""));
		// The manager may be null; each execute method checks for that before touching it.
		store = PointsCommand.plugin.getManaManager();
	}

	/**
	 * Console path: the sender has no PlayerData of its own, so only the five-argument form that
	 * names a target player can change a value. Shorter forms only send fixed replies or the usage
	 * text.
	 */
	@Override
	public final void executeConsole(ConsoleCommandSender sender, String... args) {
		if (store == null) {
			sendMessage3(sender, getPrefix() + super.translate(AbilityTargets.decodeString("")));
			return;
		}
		if (args.length == 1) {
			sendMessage3(sender,
					getPrefix() + super.translate(ConfigFile.unscramble("")));
			return;
		}
		// For two or three arguments, args[1] selects one of the fixed replies, and anything
		// unmatched gets the usage text.
		if (args.length < 4) {
			final String action = args[1];
			if (action.equals(AbilityTargets.decodeString(""))
					|| action.equals(ConfigFile.unscramble(""))) {
				sendMessage3(sender, getPrefix()
						+ super.translate(ConfigFile.unscramble("")));
			} else if (action.equals(AbilityTargets.decodeString(""))) {
				sendMessage3(sender, getPrefix()
						+ super.translate(AbilityTargets.decodeString("")));
			} else {
				sendUsage(sender);
			}
			return;
		}
		// Four arguments never change a value; one action word gets a reply, and any other gets
		// the usage text.
		if (args.length == 4) {
			if (args[1].equals(ConfigFile.unscramble(""))) {
				sendMessage3(sender, getPrefix()
						+ super.translate(AbilityTargets.decodeString("")));
				return;
			}
			sendUsage(sender);
			return;
		}
		if (args.length == 5) {
			if (args[1].equals(ConfigFile
					.unscramble(""))) {
				// args[2] picks how args[4] is applied: the first mode adds it to the stored
				// value, the second replaces it, and any other mode gets an error reply.
				final String mode = args[2];
				if (mode.equals(AbilityTargets.decodeString(""))) {
					// Bukkit.getPlayer matches online players only, so an offline name falls to
					// the else branch's reply naming args[3].
					if (Bukkit.getPlayer(args[3]) != null) {
						// Only players the registry already knows by both UUID and name move on to
						// getOrLoad.
						if (!OnlinePlayerRegistry.isRegistered(
								Bukkit.getPlayer(args[3]).getUniqueId(),
								Bukkit.getPlayer(args[3]).getName())) {
							sendMessage3(sender,
									getPrefix() + super.translate(
											ConfigFile.unscramble(""),
											args[3]));
							return;
						}
						final PlayerData target = OnlinePlayerRegistry.getOrLoad(
								Bukkit.getPlayer(args[3]).getUniqueId(),
								Bukkit.getPlayer(args[3]).getName());
						// The target continues only when lacksArgument returns true; false ends
						// the command with a reply naming args[3].
						final boolean valid = lacksArgument(target);
						if (!valid) {
							sendMessage3(sender,
									getPrefix() + super.translate(
											AbilityTargets.decodeString(""),
											args[3]));
							return;
						}
						final String gp = args[4];
						double add;
						try {
							// A parse failure of args[4] is caught and reported with the raw text.
							// Negative numbers are clamped to 0 rather than rejected, so in this
							// mode they leave the value unchanged.
							add = Double.valueOf(gp);
							if (add < 0D) {
								add = 0.0D;
							}
						} catch (Exception e) {
							super.sendMessage3(sender,
									getPrefix() + super.translate(
											ConfigFile.unscramble(""),
											gp));
							return;
						}
						// The sum must not exceed the target's getRefund cap. With 3 stored, a cap
						// of 5 and an args[4] of 2, the total 5 is written; an args[4] of 3 gives
						// 6, and only the cap message is sent.
						if (target.getDouble("") + add <= store
								.getCostTable().getRefund(target)) {
							target.getValues().put("", target
									.getDouble("") + add);
							// Refreshes the target's display right after the write, and only on
							// accepted writes.
							store.updateDisplay(target);
							sendMessage3(sender,
									getHeader()
											+ super.translate(
													AbilityTargets
															.decodeString(""),
													formatNumber(add),
													target.getSession().getPlayer()
															.getName()));
						} else {
							// Rejected: nothing is stored, and the message shows the requested
							// amount and the cap, both through formatNumber.
							sendMessage3(sender,
									getHeader()
											+ super.translate(
													ConfigFile.unscramble(""),
													formatNumber(add),
													formatNumber(
															store.getCostTable()
																	.getRefund(target))));
						}
					} else {
						sendMessage3(sender,
								getPrefix() + super
										.translate(AbilityTargets.decodeString(""),
												args[3]));
						return;
					}
				} else if (mode.equals(ConfigFile.unscramble(""))) {
					if (Bukkit.getPlayer(args[3]) != null) {
						if (!OnlinePlayerRegistry.isRegistered(
								Bukkit.getPlayer(args[3]).getUniqueId(),
								Bukkit.getPlayer(args[3]).getName())) {
							sendMessage3(sender,
									getPrefix() + super.translate(
											ConfigFile.unscramble(""),
											args[3]));
							return;
						}
						final PlayerData target = OnlinePlayerRegistry.getOrLoad(
								Bukkit.getPlayer(args[3]).getUniqueId(),
								Bukkit.getPlayer(args[3]).getName());
						final boolean valid = lacksArgument(target);
						if (!valid) {
							sendMessage3(sender,
									getPrefix() + super.translate(
											AbilityTargets.decodeString(""),
											args[3]));
							return;
						}
						final String gp = args[4];
						double set;
						try {
							// Negative input becomes 0, so this mode can still clear the value.
							set = Double.valueOf(gp);
							if (set < 0D) {
								set = 0;
							}
						} catch (Exception e) {
							super.sendMessage3(sender,
									getPrefix() + super.translate(
											ConfigFile.unscramble(""),
											gp));
							return;
						}
						// Unlike the adding mode, only the new value is compared with the cap, not
						// the sum. With a cap of 5, 5 is accepted and 6 rejected, whatever was
						// stored.
						if (set <= store.getCostTable()
								.getRefund(target)) {
							target.getValues().put("", set);
							store.updateDisplay(target);
							sendMessage3(sender,
									getHeader()
											+ super.translate(
													AbilityTargets
															.decodeString(""),
													formatNumber(set),
													target.getSession().getPlayer()
															.getName()));
						} else {
							sendMessage3(sender,
									getHeader()
											+ super.translate(
													ConfigFile.unscramble(""),
													formatNumber(set),
													formatNumber(
															store.getCostTable().getRefund(
																	target))));
						}
					} else {
						sendMessage3(sender,
								getPrefix() + super
										.translate(AbilityTargets.decodeString(""),
												args[3]));
						return;
					}
				} else {
					// Any other mode word gets a fixed error reply instead of the usage text.
					sendMessage3(sender, getPrefix()
							+ super.translate(AbilityTargets.decodeString("")));
				}
			} else {
				sendUsage(sender);
			}
			return;
		}
		// Six or more arguments end here with the usage text.
		sendUsage(sender);
	}

	/**
	 * Player path: besides targeting another player with five arguments, three arguments let the
	 * user change their own stored value without any registry or lacksArgument check.
	 */
	@Override
	public final void execute(PlayerData user, String... args) {
		// The same guard as the console path, with replies sent to the user's session player.
		if (store == null) {
			sendMessage3(user.getSession().getPlayer(), getPrefix()
					+ super.translate(AbilityTargets.decodeString("")));
			return;
		}
		if (args.length == 1) {
			sendMessage3(user.getSession().getPlayer(),
					getPrefix() + super.translate(ConfigFile.unscramble("")));
			return;
		}
		// Two arguments: three action words share one reply, and the rest get the usage text.
		if (args.length == 2) {
			final String action = args[1];
			if (action.equals(ConfigFile.unscramble(""))
					|| action.equals(AbilityTargets.decodeString(""))
					|| action.equals(AbilityTargets.decodeString(""))) {
				sendMessage3(user.getSession().getPlayer(), getPrefix() + super
						.translate(ConfigFile.unscramble("")));
			} else {
				sendUsage(user.getSession().getPlayer());
			}
			return;
		}
		if (args.length == 3) {
			final String action = args[1];
			// Adds args[2] to the user's own value under the same cap rule as for targets: stored
			// plus amount must stay at or below getRefund(user).
			if (action.equals(AbilityTargets.decodeString(""))) {
				final String gp = args[2];
				double add;
				try {
					add = Double.valueOf(gp);
					if (add < 0D) {
						add = 0.0D;
					}
				} catch (Exception e) {
					super.sendMessage3(user.getSession().getPlayer(),
							getPrefix() + super.translate(
									ConfigFile.unscramble(""), gp));
					return;
				}
				if (user.getDouble("") + add <= store
						.getCostTable().getRefund(user)) {
					user.getValues().put("", user
							.getDouble("") + add);
					store.updateDisplay(user);
					sendMessage3(user.getSession().getPlayer(),
							getHeader() + super.translate(
									AbilityTargets.decodeString(""),
									formatNumber(add), user.getSession().getPlayer().getName()));
				} else {
					sendMessage3(user.getSession().getPlayer(), getHeader()
							+ super.translate(ConfigFile.unscramble(""),
									formatNumber(add),
									formatNumber(store
											.getCostTable().getRefund(user))));
				}
			} else if (action.equals(ConfigFile.unscramble(""))) {
				// Replacing the user's own value compares only the new amount with the cap.
				final String sp = args[2];
				double set;
				try {
					set = Double.valueOf(sp);
					if (set < 0D) {
						set = 0.0D;
					}
				} catch (Exception e) {
					super.sendMessage3(user.getSession().getPlayer(),
							getPrefix() + super.translate(
									AbilityTargets.decodeString(""),
									sp));
					return;
				}
				if (set <= store.getCostTable()
						.getRefund(user)) {
					user.getValues().put("", set);
					store.updateDisplay(user);
					sendMessage3(user.getSession().getPlayer(),
							getHeader() + super.translate(
									ConfigFile.unscramble(""),
									formatNumber(set), user.getSession().getPlayer().getName()));
				} else {
					sendMessage3(user.getSession().getPlayer(), getHeader()
							+ super.translate(AbilityTargets.decodeString(""),
									formatNumber(set),
									formatNumber(store
											.getCostTable()
											.getRefund(user))));
				}
			} else if (action.equals(AbilityTargets.decodeString(""))) {
				// A third action word at this length only sends a fixed reply.
				sendMessage3(user.getSession().getPlayer(), getPrefix() + super
						.translate(ConfigFile.unscramble("")));
			} else {
				sendUsage(user.getSession().getPlayer());
			}
			return;
		}
		// Four arguments again only send a reply or the usage text.
		if (args.length == 4) {
			if (args[1].equals(AbilityTargets.decodeString(""))) {
				sendMessage3(user.getSession().getPlayer(),
						getPrefix() + super.translate(ConfigFile.unscramble("")));
				return;
			}
			sendUsage(user.getSession().getPlayer());
			return;
		}
		// Five arguments repeat the console's target lookup, lacksArgument check, parsing and cap
		// logic, with every reply going to the user instead of the console.
		if (args.length == 5) {
			if (args[1].equals(AbilityTargets.decodeString(""))) {
				final String mode = args[2];
				if (mode.equals(ConfigFile.unscramble(""))) {
					if (Bukkit.getPlayer(args[3]) != null) {
						if (!OnlinePlayerRegistry.isRegistered(
								Bukkit.getPlayer(args[3]).getUniqueId(),
								Bukkit.getPlayer(args[3]).getName())) {
							sendMessage3(user.getSession().getPlayer(),
									getPrefix() + super.translate(
											AbilityTargets.decodeString(""),
											args[3]));
							return;
						}
						final PlayerData target = OnlinePlayerRegistry.getOrLoad(
								Bukkit.getPlayer(args[3]).getUniqueId(),
								Bukkit.getPlayer(args[3]).getName());
						final boolean valid = lacksArgument(target);
						if (!valid) {
							sendMessage3(user.getSession().getPlayer(),
									getPrefix() + super.translate(
											ConfigFile.unscramble(""),
											args[3]));
							return;
						}
						final String gp = args[4];
						double add;
						try {
							add = Double.valueOf(gp);
							if (add < 0D) {
								add = 0.0D;
							}
						} catch (Exception e) {
							super.sendMessage3(user.getSession().getPlayer(),
									getPrefix() + super.translate(
											AbilityTargets.decodeString(""),
											gp));
							return;
						}
						// The cap comes from the target, not the user: getRefund is asked for the
						// target.
						if (target.getDouble("") + add <= store
								.getCostTable().getRefund(target)) {
							target.getValues().put("", target
									.getDouble("") + add);
							store.updateDisplay(target);
							sendMessage3(user.getSession().getPlayer(),
									getHeader()
											+ super.translate(
													ConfigFile.unscramble(""),
													formatNumber(add),
													target.getSession().getPlayer()
															.getName()));
						} else {
							sendMessage3(user.getSession().getPlayer(),
									getHeader()
											+ super.translate(
													AbilityTargets
															.decodeString(""),
													formatNumber(add),
													formatNumber(
															store.getCostTable()
																	.getRefund(target))));
						}
					} else {
						sendMessage3(user.getSession().getPlayer(),
								getPrefix() + super.translate(
										ConfigFile.unscramble(""),
										args[3]));
						return;
					}
				} else if (mode.equals(AbilityTargets.decodeString(""))) {
					if (Bukkit.getPlayer(args[3]) != null) {
						if (!OnlinePlayerRegistry.isRegistered(
								Bukkit.getPlayer(args[3]).getUniqueId(),
								Bukkit.getPlayer(args[3]).getName())) {
							sendMessage3(user.getSession().getPlayer(),
									getPrefix() + super.translate(
											AbilityTargets.decodeString(""),
											args[3]));
							return;
						}
						final PlayerData target = OnlinePlayerRegistry.getOrLoad(
								Bukkit.getPlayer(args[3]).getUniqueId(),
								Bukkit.getPlayer(args[3]).getName());
						final boolean valid = lacksArgument(target);
						if (!valid) {
							sendMessage3(user.getSession().getPlayer(),
									getPrefix() + super.translate(
											ConfigFile.unscramble(""),
											args[3]));
							return;
						}
						final String gp = args[4];
						double set;
						try {
							set = Double.valueOf(gp);
							if (set < 0D) {
								set = 0.0D;
							}
						} catch (Exception e) {
							super.sendMessage3(user.getSession().getPlayer(),
									getPrefix() + super.translate(
											AbilityTargets.decodeString(""),
											gp));
							return;
						}
						// Replace mode for another player: args[4], clamped at 0, must not exceed
						// the target's cap.
						if (set <= store.getCostTable()
								.getRefund(target)) {
							target.getValues().put("", set);
							store.updateDisplay(target);
							sendMessage3(user.getSession().getPlayer(),
									getHeader()
											+ super.translate(
													ConfigFile.unscramble(""),
													formatNumber(set),
													target.getSession().getPlayer()
															.getName()));
						} else {
							sendMessage3(user.getSession().getPlayer(),
									getHeader()
											+ super.translate(
													AbilityTargets
															.decodeString(""),
													formatNumber(set),
													formatNumber(
															store.getCostTable().getRefund(
																	target))));
						}
					} else {
						sendMessage3(user.getSession().getPlayer(),
								getPrefix() + super.translate(
										ConfigFile.unscramble(""),
										args[3]));
						return;
					}
				} else {
					sendMessage3(user.getSession().getPlayer(), getPrefix()
							+ super.translate(ConfigFile.unscramble("")));
				}
			} else {
				sendUsage(user.getSession().getPlayer());
			}
			return;
		}
		// Six or more arguments end here with the usage text.
		sendUsage(user.getSession().getPlayer());
	}
}
