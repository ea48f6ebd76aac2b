/*
 * Loads agent texts into a ProdSys wired to a TestController and checks, through ctrl.printed and
 * the working memory's text, how rules match, fire, modify facts and end a run. It also covers how
 * rule sets are activated, included and reloaded, and what an inspector is told around each
 * action. Each test builds a fresh engine through load, which links controller and engine both
 * ways before loading. start runs one deduction on the calling thread, while a ProdSys run as a
 * Runnable keeps waiting for facts added from outside. The last test feeds Parser alone with bad
 * texts and checks each SyntaxException's line and comment.
 */
package ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Agent texts driven through Parser and ProdSys as the agent runtime and the Inspector drive them.
 */
public class ProdSysTest {

	private TestController ctrl;
	private ProdSys ps;

	@Before
	public void setUp() {
		System.setProperty("language", "english");
		ctrl = new TestController();
	}

	private ProdSys load(String text, InspectorItface inspector) throws SyntaxException {
		ps = new ProdSys(ctrl, inspector);
		ctrl.prodsys = ps;
		// Every text is loaded under this path, so the program and the inspector know it as
		// Test.dash.
		ps.load("/agents/Test.dash", text);
		return ps;
	}

	private String facts() {
		return ps.workmem.toStringAllFacts();
	}

	@Test
	public void helloAgentMakesMatchesModifiesRemovesAndEnds() throws Exception {
		String text = new String(Files.readAllBytes(new File("examples/Hello.dash").toPath()), "UTF-8");
		load(text, null);
		assertTrue(facts().indexOf("(Greeting :to world)") >= 0);
		assertTrue(ps.start(null));
		assertEquals("Hello, world!\ncounted (0 1 2)\n", ctrl.printed.toString());
		assertEquals(-1, facts().indexOf("Greeting"));
		assertTrue(facts().indexOf("(Counter :n 3 :seen (0 1 2))") >= 0);
		assertTrue(facts().indexOf("(Rule-set :active (finish) :not-active (_default) :all (_default finish))") >= 0);
		assertTrue(ps.hasActivated("finish"));
		assertFalse(ps.hasActivated("_default"));
		assertTrue(ps.toStringAllVariables().indexOf("?seen = (0 1 2)") >= 0);
	}

	@Test
	public void ruleFiresOncePerFactSetNewestFirst() throws Exception {
		load("(initial-facts (A :v 1) (A :v 2) (B :v x))\n"
				+ "(rule pair (A :v ?a) (B :v ?b) --> (print ?a ?b))", null);
		// start returns false here, where the run ends because no rule matches; the tests whose
		// rules call terminate get true.
		assertFalse(ps.start(null));
		// Each fact combination fires once, newest A first: 2 with x, then 1 with x; the second
		// start fires nothing because each combination has already fired.
		assertEquals("2x\n1x\n", ctrl.printed.toString());
		ps.start(null);
		assertEquals("2x\n1x\n", ctrl.printed.toString());
		// A fact from outside joins the existing ones.
		assertFalse(ps.start(OAVdata.fromString("(B :v y)", false)));
		assertEquals("2x\n1x\n2y\n1y\n", ctrl.printed.toString());
	}

	@Test
	public void modifiedFactMatchesAgainAndVariablesJoin() throws Exception {
		load("(initial-facts (Count :n 0) (Limit :n 2))\n"
				+ "(rule stop (Count :n ?n) (Limit :n ?n) --> (print stop) (terminate) (print never))\n"
				+ "(rule step ?c <- (Count :n ?n) (bind ?m (+ ?n 1)) --> (print ?n) (modify ?c :n ?m))", null);
		// modify raises Count to 1 and then 2, and step matches again after each change; at 2 stop
		// matches as well and fires, and terminate skips its remaining action, so never is not
		// printed.
		assertTrue(ps.start(null));
		assertEquals("0\n1\nstop\n", ctrl.printed.toString());
	}

	@Test
	public void activateSwitchesRuleSetsAndRefusesUnknownOnes() throws Exception {
		load("(rule go --> (activate (one two)))\n"
				+ "(ruleset one (rule a --> (print a)))\n"
				+ "(ruleset two (rule b --> (print b) (activate nosuch)))", null);
		try {
			ps.start(null);
			fail();
		} catch (PSException e) {
			assertEquals(3, e.lineno);
			assertTrue(e.getMessage(), e.getMessage().indexOf("_default, one, two") >= 0);
		}
		assertEquals("a\nb\n", ctrl.printed.toString());
		Vector expected = new Vector();
		expected.add("one");
		expected.add("two");
		// The failed activate leaves the active rule sets at one and two.
		assertEquals(expected, ps.activeRuleset);
	}

	@Test
	public void includedRuleSetsAddAndSurviveReload() throws Exception {
		load("(rule go (Go) --> (activate (_default extra)))\n", null);
		// includeRuleset returns the name of the rule set it added and records each rule's file
		// and line; its initial Go fact joins working memory, so hi fires once go activates extra.
		assertEquals("extra", ps.includeRuleset("Extra.dash",
				"(initial-facts (Go))\n(ruleset extra\n (rule hi (Go) --> (print hi)))"));
		ps.start(null);
		assertEquals("hi\n", ctrl.printed.toString());
		assertEquals("Extra.dash", ps.program.getFilename("extra", "hi"));
		assertEquals(3, ps.program.getRuleLineno("extra", "hi"));

		// reloadRules replaces only the main text's rules, so go becomes go2 and extra stays;
		// renewFact lets the existing facts fire again, so go2 and hi each print.
		ps.reloadRules("(rule go2 (Go) --> (print go2))\n");
		ps.workmem.renewFact();
		ps.start(null);
		assertEquals("hi\ngo2\nhi\n", ctrl.printed.toString());
		assertEquals("[_default, extra]", ps.getRulesetItem().toString());
	}

	@Test
	public void inspectorSeesEachActionBeforeItRuns() throws Exception {
		final StringBuffer log = new StringBuffer();
		final String text = "(initial-facts (A))\n(rule r (A)\n  -->\n  (print one)\n  (print\n    two))";
		// The hooks log the rule before its actions, then each action's line span and text shown
		// in red, then the step wait; the printed length in each step line shows that the wait
		// comes before the action runs.
		load(text, new NullInspector() {
			public void showRulename(String ruleset, String rule, String file) {
				log.append(ruleset + " " + rule + " " + file + "\n");
			}

			public void showAction(String file, int start, int end, boolean red) {
				if (red) {
					// start and end are character offsets into the file's text, with end
					// inclusive, hence end + 1.
					log.append(ps.program.getStartLineno(file, start) + "-" + ps.program.getEndLineno(file, end)
							+ " " + ps.program.getText(file).substring(start, end + 1) + "\n");
				}
			}

			public void waitStep() {
				log.append("step " + ctrl.printed.length() + "\n");
			}
		});
		ps.start(null);
		assertEquals("_default r Test.dash\n4-4 (print one)\nstep 0\n5-6 (print\n    two)\nstep 4\n",
				log.toString());
		Program p = ps.program;
		assertEquals(2, p.getRuleLineno("_default", "r"));
		assertEquals("[r]", p.getRulenames("_default").toString());
		assertEquals("(rule r (A)", text.substring(p.getPos("Test.dash", 2), p.getEndPos("Test.dash", 2) + 1));
		assertEquals(text.length() - 1, p.getEndPos("Test.dash", 6));
	}

	@Test
	public void runThreadTakesFactsFromOutsideUntilTerminated() throws Exception {
		load("(rule bye (Msg :content quit) --> (terminate))\n"
				+ "(rule got ?m <- (Msg :content ?c) --> (print ?c) (remove ?m))", null);
		Thread t = new Thread(ps);
		t.start();
		// addFact hands the fact to the running thread; the loop waits up to about 2 seconds for
		// it to print.
		ps.addFact(OAVdata.fromString("(Msg :content hello)", false));
		for (int i = 0; i < 100 && ctrl.printed.length() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals("hello\n", ctrl.printed.toString());
		assertTrue(t.isAlive());

		// terminate run by a rule ends the thread.
		ps.addFact(OAVdata.fromString("(Msg :content quit)", false));
		// quit matches bye, whose terminate ends the thread without got printing quit.
		t.join(2000);
		assertFalse(t.isAlive());
		assertEquals("hello\n", ctrl.printed.toString());
	}

	@Test
	public void syntaxErrorsReportTheirLine() throws Exception {
		// Each case holds the text, the line the error must report, and a piece of its comment.
		String[][] cases = {
			{"(rule a\n (A)\n --> (frobnicate 1))", "3", "unknown action"},
			{"(rule a (A) -->\n (print \"open))", "2", "string not closed"},
			{"(rule a (A)\n (B 1) --> )", "2", "attribute"},
			{"(rule a (A) -->\n\n (remove x))", "3", "variable expected"},
			{"(rule a (A) -->\n (bind ?x (print 1)))", "2", "cannot be bound"},
			{"(rule a (A) --> (push 1 ?l 2))", "1", "')' expected"},
			{"(rule a --> )\n(rule a --> )", "2", "defined twice"},
			{"(initial-facts (A :b ?x))", "1", "variable not allowed"},
			{"(rules a)", "1", "rule, ruleset or initial-facts expected"},
			{"(rule a (A)\n", "2", "expected"},
		};
		for (int i = 0; i < cases.length; i++) {
			try {
				new Parser("T.dash", cases[i][0], false).parse();
				fail(cases[i][0]);
			} catch (SyntaxException e) {
				// lineno is compared as text because the expected lines are strings.
				assertEquals(cases[i][0], cases[i][1], "" + e.lineno);
				assertTrue(e.comment, e.comment.indexOf(cases[i][2]) >= 0);
			}
		}
	}
}
