/*
 * Runs Actions through execute against a fresh WorkMem, a Hashtable of variable bindings and a
 * TestController that records what it receives and returns set results. Values come from rule text
 * through val(), and facts are parsed and added through fact(). The tests cover fact IDs and root
 * IDs through make, modify and remove, and the touch cycle that renumbers changed facts. They also
 * cover unremovable and init facts, bind, list actions, arithmetic on numeric strings, and
 * controller calls. fails() runs an action and requires a PSException whose message contains the
 * given part.
 */
package ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Actions run against a working memory as a fired rule runs them: built with their public
 * constructors, with the variables a match would bind.
 */
public class ActionTest {

	private WorkMem wm;
	private Hashtable vars;
	private TestController ctrl;

	@Before
	public void setUp() {
		// The message fragments checked below are English ones, so the language property is set
		// before each test.
		System.setProperty("language", "english");
		wm = new WorkMem(new NullInspector());
		vars = new Hashtable();
		ctrl = new TestController();
	}

	// A value as the rule text writes it.
	private static Value val(String text) throws SyntaxException {
		// Wraps the text as the value of :v and parses it with the flag true, which lets variables
		// such as ?n through, then takes the value back out.
		return OAVdata.fromString("(V :v " + text + ")", true).getValue(":v");
	}

	private Value run(Action a) {
		return a.execute(vars, wm, ctrl);
	}

	private Value run(int code, String arg1, String arg2) throws SyntaxException {
		// Builds a two-operand action, e.g. PLUS with "2" and "3" gives 5.
		return run(new Action(7, code, val(arg1), val(arg2)));
	}

	private void fails(Action a, String part) {
		try {
			run(a);
			fail("no PSException");
		} catch (PSException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf(part) >= 0);
		}
	}

	private OAVdata fact(String text) throws SyntaxException {
		OAVdata f = OAVdata.fromString(text, false);
		wm.addFact(f);
		return f;
	}

	@Test
	public void makeModifyRemoveKeepFactIDs() throws Exception {
		vars.put("n", new TafString("apple"));
		vars.put("c", new TafString("sweet"));
		// ?n and ?c are filled in from vars. The new fact gets ID 1, and its nested list gets root
		// ID 1.
		run(new Action(3, Action.MAKE, val("(Item :name ?n :tags (red ?c))")));
		OAVdata f = wm.factAt(0);
		assertEquals("(Item :name apple :tags (red sweet))", f.toString());
		assertEquals(1, f.getID());
		assertEquals(1, ((TafList) f.getValue(":tags")).getRootID());
		// ?z is unbound, so make fails with a message that names it.
		fails(new Action(4, Action.MAKE, val("(Item :name ?z)")), "?z");

		// modify changes the fact in place; after touchFacts it is the newest with a new ID.
		fact("(Other)");
		vars.put("f", f);
		// IDs touched between initTouchedFactIDlist and touchFacts are renumbered and moved to the
		// front. Here (Other) has ID 2, so f becomes 3, and its list's root ID follows.
		wm.initTouchedFactIDlist();
		run(new Action(5, Action.MODIFY, new Reference(5, "f", ":name"), val("pear")));
		wm.touchFacts();
		assertSame(f, wm.factAt(0));
		assertEquals(3, f.getID());
		assertEquals(3, f.getRootID());
		assertEquals(3, ((TafList) f.getValue(":tags")).getRootID());
		assertEquals("pear", f.getValueString(":name"));

		// modify needs the attribute; Modify may add it.
		fails(new Action(6, Action.MODIFY, new Reference(6, "f", ":color"), val("red")), ":color");
		// MMODIFY adds the missing :color attribute that MODIFY refused.
		run(new Action(6, Action.MMODIFY, new Reference(6, "f", ":color"), val("red")));
		assertEquals("red", f.getValueString(":color"));

		// A nested OAV's root is its fact, so modifying it touches the fact.
		OAVdata box = fact("(Box :in (Thing :size 1))");
		vars.put("t", box.getValue(":in"));
		wm.initTouchedFactIDlist();
		// t is the nested Thing, whose root is the Box fact (ID 4). Changing :size therefore
		// touches Box, which gets an ID above 4.
		run(new Action(7, Action.MODIFY, new Reference(7, "t", ":size"), val("2")));
		wm.touchFacts();
		assertEquals("(Box :in (Thing :size 2))", wm.factAt(0).toString());
		assertTrue(box.getID() > 4);

		run(new Action(8, Action.REMOVE, val("?f")));
		assertEquals(2, wm.size());
		fails(new Action(9, Action.REMOVE, val("?f")), "already removed");
		fails(new Action(9, Action.REMOVE, val("?nothing")), "not bound");
		// newValue gives a copy that is not in working memory, so remove refuses it.
		vars.put("copy", box.newValue(vars));
		fails(new Action(9, Action.REMOVE, val("?copy")), "which is not fact");

		OAVdata status = OAVdata.fromString("(Status :state idle :log ())", false);
		// The status fact cannot be removed, changed or pushed into, and the failed attempts leave
		// the count at 3.
		wm.addUnremovableFact(status);
		vars.put("s", status);
		vars.put("log", status.getValue(":log"));
		fails(new Action(9, Action.REMOVE, val("?s")), "cannot be deleted");
		fails(new Action(9, Action.MODIFY, new Reference(9, "s", ":state"), val("busy")), "cannot be changed");
		fails(new Action(9, Action.PUSH, val("x"), val("?log")), "cannot be changed");
		assertEquals(3, wm.size());

		run(new Action(10, Action.REMOVEALL));
		assertEquals(1, wm.size());
		assertSame(status, wm.factAt(0));

		// A touched fact stays unremovable, and an init fact stays one, under its new ID.
		OAVdata init = OAVdata.fromString("(Init)", false);
		wm.addInitFact(init);
		// Touching renumbers both facts. status stays unremovable, and init is still found by
		// removeInitFacts under its new ID, so only status remains.
		wm.touchFact(status.getID());
		wm.touchFact(init.getID());
		wm.touchFacts();
		wm.removeInitFacts();
		assertEquals(1, wm.size());
		run(new Action(11, Action.REMOVEALL));
		assertSame(status, wm.factAt(0));
	}

	@Test
	public void bindStoresValuesAndActionResults() throws Exception {
		OAVdata f = fact("(Item :n 1)");
		vars.put("f", f);
		// g holds f's text, but with ID 0 rather than f's ID 1.
		run(new Action(1, Action.BIND, val("?g"), val("?f")));
		assertEquals(f.toString(), vars.get("g").toString());
		assertEquals(0, ((OAVdata) vars.get("g")).getID());
		vars.put("n", new TafString("5"));
		// The bound value can itself be an action, which executeInCondition runs: 5 + 10 gives
		// "15".
		new Action(2, Action.BIND, val("?sum"), run2(Action.PLUS, "?n", "10"))
				.executeInCondition(vars, wm, ctrl);
		assertEquals("15", ((TafString) vars.get("sum")).getString());
		fails(new Action(3, Action.BIND, val("?x"), val("(a ?unbound)")), "?unbound");
		// copy gives no value, so nothing is bound.
		run(new Action(4, Action.BIND, val("?c"), new Action(4, Action.COPY, val("?f"))));
		assertNull(vars.get("c"));
	}

	private Action run2(int code, String a, String b) throws SyntaxException {
		return new Action(2, code, val(a), val(b));
	}

	@Test
	public void listActionsChangeTheFactsList() throws Exception {
		OAVdata bag = fact("(Bag :items (a b))");
		TafList items = (TafList) bag.getValue(":items");
		vars.put("l", items);
		assertEquals(1, items.getRootID());

		wm.initTouchedFactIDlist();
		// push appends and unshift prepends in the fact's own list, so (a b) becomes (z a b c).
		run(new Action(1, Action.PUSH, val("c"), val("?l")));
		run(new Action(2, Action.UNSHIFT, val("z"), val("?l")));
		assertEquals("(z a b c)", items.toString());
		// pop takes c and shift takes z, leaving (a b) of size 2.
		run(new Action(3, Action.BIND, val("?x"), new Action(3, Action.POP, val("?l"))));
		assertEquals("c", vars.get("x").toString());
		assertEquals("z", run(new Action(4, Action.SHIFT, val("?l"))).toString());
		assertEquals("2", run(new Action(5, Action.SIZE, val("?l"))).toString());
		wm.touchFacts();
		// The list changes touched its root, the bag with ID 1, so touchFacts gives the bag ID 2.
		assertEquals(2, bag.getID());
		assertEquals("(Bag :items (a b))", wm.factAt(0).toString());

		// append works on copies: the fact's list stays as it is.
		assertEquals("(a b p (q))", run(Action.APPEND, "?l", "(p (q))").toString());
		assertEquals("(a b)", items.toString());
		fails(new Action(6, Action.APPEND, val("?l"), val("x")), "List is not bound");

		// An empty list, which both pop and shift refuse.
		vars.put("e", new TafList(0));
		fails(new Action(7, Action.POP, val("?e")), "empty");
		fails(new Action(7, Action.SHIFT, val("?e")), "empty");

		// pack copies the facts of the named objects; expand adds the OAVs of a list as facts.
		fact("(Other :k v)");
		fact("(Bag :items ())");
		// pack returns ID-0 copies of every Bag fact, newest first, so the empty Bag added last
		// comes first.
		TafList packed = (TafList) run(new Action(8, Action.PACK, val("(Bag)")));
		assertEquals("((Bag :items ()) (Bag :items (a b)))", packed.toString());
		assertEquals(0, ((OAVdata) packed.getValue(0)).getID());
		vars.put("p", packed);
		run(new Action(9, Action.EXPAND, val("?p")));
		// expand adds both OAVs as new facts with IDs 5 and 6, the last one added at the front.
		// Three existing facts plus these two make five.
		assertEquals(5, wm.size());
		assertEquals(5, wm.factAt(1).getID());
		assertEquals(6, wm.factAt(0).getID());
	}

	@Test
	public void arithmeticOnNumericStrings() throws Exception {
		// Operands are numeric strings, and whole results print without a fraction, e.g. 1.5 * 2
		// gives 3 and 2.5 - 2.50 gives 0.
		assertEquals("5", run(Action.PLUS, "2", "3").toString());
		assertEquals("-3", run(Action.MINUS, "2", "5").toString());
		assertEquals("3", run(Action.MULTI, "1.5", "2").toString());
		assertEquals("3.5", run(Action.DIV, "7", "2").toString());
		assertEquals("1", run(Action.MOD, "7", "3").toString());
		assertEquals("0", run(Action.MINUS, "2.5", "2.50").toString());
		assertEquals("1", run(Action.PLUS, "1", "0").toString());
		// Division or modulo by zero fails whether written 0 or 0.0, and so does a word or a list
		// as an operand.
		fails(run2(Action.DIV, "1", "0"), "Since 0 is bound");
		fails(run2(Action.MOD, "1", "0.0"), "Since 0 is bound");
		fails(run2(Action.PLUS, "1", "one"), "Numerical value is not bound");
		fails(run2(Action.PLUS, "(1)", "1"), "Numerical value is not bound");
	}

	@Test
	public void toStringDeleteExistsLookupFetchall() throws Exception {
		assertEquals("(A :b \"c d\")", ((TafString) run(new Action(1, Action.TOSTRING, val("(A :b \"c d\")"))))
				.getString());
		fails(new Action(1, Action.TOSTRING, val("abc")), "must be OAV or a list");

		fact("(Item :n 1)");
		fact("(Keep)");
		fact("(Item :n 2)");
		// delete removes every Item fact, here two, and leaves Keep.
		run(new Action(2, Action.DELETE, val("Item")));
		assertEquals(1, wm.size());
		assertEquals("Keep", wm.factAt(0).getObject());

		ctrl.agents.add("bob");
		vars.put("who", new TafString("bob"));
		// exists answers from the controller's agent list: the bound bob is found and alice is
		// not.
		assertEquals("TRUE", run(new Action(3, Action.EXISTS, val("?who"))).toString());
		assertEquals("FALSE", run(new Action(3, Action.EXISTS, val("alice"))).toString());

		ctrl.lookupResult = new Vector();
		ctrl.lookupResult.add(new String[] {"bob", "Bob", "today", "here", "env1", "seller", "c", "o", "t"});
		// lookup passes each attribute and value of the query as a selector row and turns each
		// nine-field result row into an agent OAV. A null result gives ().
		TafList agents = (TafList) run(new Action(4, Action.LOOKUP, val("(x :function seller)")));
		assertEquals(":function", ctrl.selector[0][0]);
		assertEquals("seller", ctrl.selector[0][1]);
		assertEquals("((agent :name bob :rname Bob :birthday today :birthplace here :environment env1"
				+ " :function seller :comment c :origin o :type t))", agents.toString());
		ctrl.lookupResult = null;
		assertEquals("()", run(new Action(4, Action.LOOKUP, val("(x :function none)"))).toString());

		ctrl.fetched = new Vector();
		ctrl.fetched.add(OAVdata.fromString("(Msg :performative inform :content (hi))", false));
		ctrl.fetched.add(OAVdata.fromString("(Msg :performative ask :content (q))", false));
		// fetchall adds each fetched message as a fact and returns the count, with the last one at
		// the front. A null fetch gives 0.
		assertEquals("2", run(new Action(5, Action.FETCHALL)).toString());
		assertEquals("(Msg :performative ask :content (q))", wm.factAt(0).toString());
		ctrl.fetched = null;
		assertEquals("0", run(new Action(5, Action.FETCHALL)).toString());
	}

	@Test
	public void methodAndControlConvertArgumentsAndResults() throws Exception {
		// Arguments become Java objects: a word becomes a String, a sublist an Object array, and
		// an OAV a Hashtable keyed by "object" and its attribute names.
		Action method = new Action(6, Action.METHOD, val("Cls"), val("m"), val("(a (b c) (O :k v))"));
		run(method);
		assertEquals("a", ctrl.javaArgs[0]);
		assertEquals("c", ((Object[]) ctrl.javaArgs[1])[1]);
		Hashtable h = (Hashtable) ctrl.javaArgs[2];
		assertEquals("O", h.get("object"));
		assertEquals("v", h.get(":k"));

		// Results convert back: null gives TRUE, a string splits into a list of lines with "" for
		// an empty line, arrays and Vectors become lists, and Hashtables become OAVs.
		ctrl.javaResult = null;
		assertEquals("TRUE", run(method).toString());
		ctrl.javaResult = "line1\n\nline3";
		assertEquals("(line1 \"\" line3)", run(method).toString());
		ctrl.javaResult = new Object[] {"a", new Object[] {"b"}};
		assertEquals("(a (b))", run(method).toString());
		Vector v = new Vector();
		v.add("x");
		v.add(h);
		ctrl.javaResult = v;
		assertEquals("(x (O :k v))", run(method).toString());
		Hashtable owr = new Hashtable();
		owr.put("object", "OWR");
		owr.put(":pay", "10");
		ctrl.javaResult = owr;
		Action control = new Action(8, Action.CONTROL, val("queryOWR"), val("(10)"));
		OAVdata oav = (OAVdata) run(control);
		assertEquals("(OWR :pay 10)", oav.toString());
		assertEquals("10", ctrl.javaArgs[0]);

		// A result that is an Integer is rejected, and the exception carries the action's line
		// number, 8.
		ctrl.javaResult = new Integer(3);
		try {
			run(control);
			fail();
		} catch (PSException e) {
			assertEquals(8, e.lineno);
		}
		// A non-list argument is reported, not a ClassCastException.
		fails(new Action(6, Action.METHOD, val("Cls"), val("m"), val("notalist")), "TafList is not bound");
		fails(new Action(8, Action.CONTROL, val("m"), val("(A :b c)")), "TafList is not bound");
	}

	@Test
	public void alarmNeedsATime() throws Exception {
		fails(new Action(9, Action.ALARM, val("(alarm :content (hi))")), "none of :at, :after and :every");
	}

	@Test
	public void callPassesStringsAndReportsAnUnboundName() throws Exception {
		// The list elements reach the controller as strings, so callArgs[1] is "y". A nested list
		// is refused.
		assertEquals("greet2", run(Action.CALL, "greet", "(x y)").toString());
		assertEquals("y", ctrl.callArgs[1]);
		fails(run2(Action.CALL, "?name", "(x)"), "?name");
		fails(run2(Action.CALL, "greet", "(x (y))"), "not character sequences");
	}

	@Test
	public void factTextReadsBackWhatItPrints() throws Exception {
		// Builds text that is hard to print: quotes, a newline, an empty string, an attribute-like
		// word, a variable-like string, an empty list and a nested OAV.
		OAVdata f = new OAVdata(0, "Msg");
		f.setValue(":text", new TafString("say \"hi\"\nnow"));
		f.setValue(":empty", new TafString(""));
		f.setValue(":odd", new TafString(":not-an-attribute"));
		TafList list = new TafList(0);
		list.addElement(new TafString("?q"));
		list.addElement(new TafList(0));
		list.addElement(OAVdata.fromString("(In :n -1.5)", false));
		f.setValue(":list", list);
		String text = f.toString();
		// The printed form has no raw newline and parses back to the same text and the same string
		// value.
		assertEquals(-1, text.indexOf('\n'));
		assertEquals(text, OAVdata.fromString(text, false).toString());
		assertEquals("say \"hi\"\nnow", OAVdata.fromString(text, false).getValueString(":text"));

		try {
			OAVdata.fromString("(A :b c\n :d)", false);
			fail();
		} catch (SyntaxException e) {
			assertEquals(2, e.lineno);
		}
		try {
			OAVdata.fromString("(A :b ?x)", false);
			fail();
		} catch (SyntaxException e) {
			assertTrue(e.comment.indexOf("variable") >= 0);
		}
		try {
			OAVdata.fromString("(A :b c) (B)", false);
			fail();
		} catch (SyntaxException e) {
			assertTrue(e.comment.indexOf("extra") >= 0);
		}
	}

	@Test
	public void rulesetFactAndRecentFirstOrder() throws Exception {
		fact("(A)");
		fact("(B)");
		Vector active = new Vector();
		active.add("_default");
		// The Rule-set fact built from the three vectors gets ID 3 after A and B and sits at the
		// front, with B next.
		wm.updateRulesetFact(active, new Vector(), active);
		OAVdata rs = wm.factAt(0);
		assertEquals("(Rule-set :active (_default) :not-active () :all (_default))", rs.toString());
		assertEquals(3, rs.getID());
		assertEquals("B", wm.factAt(1).getObject());
		// Removing an unknown ID returns false, and an absent attribute reads as null.
		assertFalse(wm.removeFact(99));
		assertNull(wm.factAt(2).getValue(":x"));
	}
}
