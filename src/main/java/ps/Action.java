/*
 * Represents one action of a pattern rule as an action code plus its operands. execute switches on
 * the code and calls one exec method. Each exec method evaluates its operands against the variable
 * table and checks their types. It then either changes the working memory (WorkMem) or hands the
 * request to the Controller. The Value it returns is what an enclosing bind stores, and null means
 * nothing is stored. Every failure is raised as a PSException carrying a line number, with the
 * message language chosen by the "language" system property. Two fields carry state between calls:
 * killKillKill, which move or a nested bind sets and isTerminate reads, and executingCondition,
 * which executeInCondition switches on around execBind.
 */
package ps;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * パターンルール系のアクションを表す<br>
 */
public class Action extends Code {

    // fot noaction
    public static final int NOTACTION = 0;
    // fot make
    public static final int MAKE = 1;

    // fot remove
    public static final int REMOVE = 2;

    // fot removeall
    public static final int REMOVEALL = 3;

    // fot modify
    public static final int MODIFY = 4;

    // fot bind
    public static final int BIND = 5;

    // fot terminate
    public static final int TERMINATE = 6;

    // fot call
    public static final int CALL = 7;

    // fot scall
    public static final int SCALL = 8;

    // fot method
    public static final int METHOD = 9;

    // fot reply
    public static final int REPLY = 10;

    // fot send
    public static final int SEND = 11;

    // fot broadcast
    public static final int BROADCAST = 12;

    // fot current-time
    public static final int CTIME = 13;

    // fot push
    public static final int PUSH = 14;

    // fot pop
    public static final int POP = 15;

    // fot unshift
    public static final int UNSHIFT = 16;

    // fot shift
    public static final int SHIFT = 17;

    // fot append
    public static final int APPEND = 18;

    // fot +
    public static final int PLUS = 19;

    // fot -
    public static final int MINUS = 20;

    // fot *
    public static final int MULTI = 21;

    // fot /
    public static final int DIV = 22;

    // fot %
    public static final int MOD = 23;

    // fot exists
    public static final int EXISTS = 24;

    // fot print
    public static final int PRINT = 25;

    // fot settext
    public static final int SETTEXT = 26;

    // fot inspect
    public static final int INSPECT = 27;

    // fot recover
    public static final int RECOVER = 28;

    // fot waitRO
    public static final int WAITRO = 29;

    // fot sendDA
    public static final int SENDDA = 30;

    // fot sendTA
    public static final int SENDTA = 31;

    // fot control
    public static final int CONTROL = 32;

    // fot copy
    public static final int COPY = 33;

    // fot release
    public static final int RELEASE = 34;

    // fot move
    public static final int MOVE = 35;

    // fot scontrol
    public static final int SCONTROL = 36;

    // fot delete
    public static final int DELETE = 37;

    // fot reorganize
    public static final int REORGANIZE = 38;

    // fot lookup
    public static final int LOOKUP = 39;

    // fot size
    public static final int SIZE = 40;

    // fot lmethod
    public static final int LMETHOD = 41;

    // fot pack
    public static final int PACK = 42;

    // fot expand
    public static final int EXPAND = 43;

    // fot instantiate
    public static final int INSTANTIATE = 44;

    // fot sleep
    public static final int SLEEP = 45;

    // fot fetchall
    public static final int FETCHALL = 46;

    // fot toString
    public static final int TOSTRING = 47;

    // fot LoadBP
    public static final int LOADBP = 48;

    // fot StartBP
    public static final int STARTBP = 49;

    // fot lcontrol
    public static final int LCONTROL = 50;

    // fot Activate
    public static final int ACTIVATE = 51;

    // fot Include
    public static final int INCLUDE = 52;

    // fot Modify
    public static final int MMODIFY = 53;

    // fot alarm
    public static final int ALARM = 54;

    // fot read
    public static final int READ = 55;

    /**
     * Action names indexed by action code: position i holds the spelling for the constant whose
     * value is i. For example, allActions[19] is "+" for PLUS and allActions[53] is "Modify" for
     * MMODIFY. getActionCode, toString, toString2 and the error message in execute all rely on
     * this order staying aligned with the constants above, so a new action needs both a constant
     * and an entry at the matching index.
     */
    private static final String[] allActions = { "noaction", "make",
        "remove", "removeall", "modify", "bind", "terminate",
        "call", "scall", "method", "reply", "send",
        "broadcast", "current-time", "push", "pop", "unshift", "shift", "append", "+",
        "-", "*", "/", "%", "exists", "print", "settext", "inspect", "recover", "waitRO", "sendDA",
        "sendTA", "control", "copy", "release", "move", "scontrol", "delete", "reorganize",
        "lookup", "size", "lmethod", "pack", "expand", "instantiate", "sleep", "fetchall", "toString",
        "loadBP", "startBP", "lcontrol", "activate", "include", "Modify", "alarm", "read" };

    /**
     * One of the constants above. It chooses the exec method in execute, the name printed by
     * toString and toString2, and some branches inside shared methods (execModify and execExpr).
     */
    private int actionCode;

    /**
     * First operand. Which operands are set depends on the constructor used. Exec methods cast
     * them to the type their action expects (Variable, Reference, OAVdata, TafString, TafList),
     * often without an instanceof check, so an operand of the wrong kind surfaces as a
     * ClassCastException rather than a PSException.
     */
    private Value arg1;

    private Value arg2;

    /**
     * Third operand; among the exec methods only execMethod reads it, as the argument list.
     */
    private Value arg3;

    /**
     * Variable-length operands filled by the Vector constructor and read by print, settext and
     * inspect; the other constructors leave it null.
     */
    private Value[] args;

    /**
     * Nested action whose result a bind stores; only the constructor taking an Action sets it.
     */
    private Action action;

    /**
     * True only while executeInCondition runs execBind. The bind reads it to skip refreshing the
     * variable display during condition matching.
     */
    private boolean executingCondition;

    /**
     * Start and end positions, stored together with endPos by setPosition.
     */
    int startPos;

    int endPos;

    // 終了のためのフラグ。
    // 実行系クラスを新たに作る際に、ここを見ても良い。
    private boolean killKillKill = false;

    /**
     * コンストラクター
     * 
     * @param code
     *            アクションコード。定数として定義してあるもの
     */
    public Action(final int lineno, final int code) {
        // Every constructor sets "japanese" as the default language when none is set. This keeps
        // the later System.getProperty("language").equals(...) calls from ever seeing null. A
        // value set beforehand is kept, and any value other than "japanese" selects the English
        // message text.
        super(lineno);
        if (System.getProperty("language") == null) {
            System.setProperty("language", "japanese");
        }

        actionCode = code;
        executingCondition = false;
    }

    public Action(final int lineno, final int code, final Value arg1) {
        super(lineno);
        if (System.getProperty("language") == null) {
            System.setProperty("language", "japanese");
        }

        actionCode = code;
        this.arg1 = arg1;
        executingCondition = false;
    }

    public Action(final int lineno, final int code, final Value arg1, final Value arg2) {
        super(lineno);
        if (System.getProperty("language") == null) {
            System.setProperty("language", "japanese");
        }

        actionCode = code;
        this.arg1 = arg1;
        this.arg2 = arg2;
        executingCondition = false;
    }

    public Action(final int lineno, final int code, final Value arg1, final Value arg2, final Value arg3) {
        super(lineno);
        if (System.getProperty("language") == null) {
            System.setProperty("language", "japanese");
        }

        actionCode = code;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        executingCondition = false;
    }

    public Action(final int lineno, final int code, final Value arg1, final Action action) {
        super(lineno);
        if (System.getProperty("language") == null) {
            System.setProperty("language", "japanese");
        }

        actionCode = code;
        this.arg1 = arg1;
        this.action = action;
        executingCondition = false;
    }

    public Action(final int lineno, final int code, final Vector argvec) {
        super(lineno);
        if (System.getProperty("language") == null) {
            System.setProperty("language", "japanese");
        }

        actionCode = code;
        // Copies the Vector into an array once, in order. Each element must be a Value or the cast
        // throws ClassCastException. An empty Vector gives a zero-length array, so print and
        // settext then produce an empty string and inspect passes nonstop as false.
        args = new Value[argvec.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = (Value) argvec.elementAt(i);
        }
        executingCondition = false;
    }

    void setPosition(final int start, final int end)
    {
        startPos = start;
        endPos = end;
    }

    /**
     * アクションコードを得る
     * 
     * @param string
     *            アクションの文字列表現
     */
    public static int getActionCode(final String string) {
        // Linear, case-sensitive search over allActions. "modify" yields MODIFY (4) while "Modify"
        // yields MMODIFY (53). An unknown name and "noaction" both return NOTACTION (0), which
        // execute has no case for.
        for (int i = 0; i < allActions.length; i++) {
            if (allActions[i].equals(string)) {
                return i;
            }
        }
        return NOTACTION;
    }

    public static boolean checkBindable(final String string) {
        // Returns true only for the listed spellings, compared exactly. These are the actions
        // whose result a bind may store; the names must match allActions, e.g. "loadBP" with a
        // lower-case l.
        return (string.equals("pack") || string.equals("current-time")
                || string.equals("+") || string.equals("-") || string.equals("*")
                || string.equals("/") || string.equals("%") || string.equals("lookup") || string.equals("toString")
                || string.equals("pop") || string.equals("shift")
                || string.equals("append") || string.equals("size")
                || string.equals("fetchall") ||

                string.equals("control") || string.equals("scontrol") || string.equals("lcontrol")
                || string.equals("method") || string.equals("lmethod")

                || string.equals("reply") || string.equals("send") || string.equals("move")
                || string.equals("copy") || string.equals("sendDA")
                || string.equals("sendTA") || string.equals("instantiate")
                || string.equals("call") || string.equals("exists") || string.equals("loadBP")
                || string.equals("startBP") || string.equals("alarm") || string.equals("read"));
    }

    public static boolean checkBindableInCondition(final String string) {
        // A smaller set for use in a condition part. It keeps arithmetic, current-time, lookup,
        // toString, size, the control and method calls, call, exists and read. It leaves out pop,
        // shift, append, pack and fetchall, the messaging actions send and reply, and move, copy,
        // sendDA, sendTA, instantiate, loadBP, startBP and alarm.
        return (string.equals("current-time")
                || string.equals("+") || string.equals("-") || string.equals("*")
                || string.equals("/") || string.equals("%") || string.equals("lookup") || string.equals("toString")
                || string.equals("size") || string.equals("control") || string.equals("scontrol")
                || string.equals("lcontrol") || string.equals("method")
                || string.equals("lmethod") || string.equals("call") || string.equals("exists") || string.equals("read"));
    }

    /**
     * 終了アクションかどうか知る
     */
    boolean isTerminate() {
        // True for a terminate action. It is also true after a successful move, or after a bind
        // whose nested action reported termination, because both set killKillKill.
        if (actionCode == TERMINATE || killKillKill) {
            return true;
        }
        return false;
    }

    boolean isInspect() {
        if (actionCode == INSPECT) {
            return true;
        }
        return false;
    }

    /**
     * アクションが持つ変数を見つけ出す
     * 
     * @param variables
     *            変数を格納するためのベクター
     */
    void pickupVariables(final Vector variables) {
        // instanceof is false for null, so operands that are not set are skipped. Only arg1 and
        // arg2 are searched; arg3, args and the nested action are not visited.
        if (arg1 instanceof Value) {
            arg1.pickupVariables(variables);
        }
        if (arg2 instanceof Value) {
            arg2.pickupVariables(variables);
        }
    }

    /**
     * bind アクション時に変数を得る
     *
     * @return 変数
     */
    Variable getBindVariable() {
        // Only a BIND action keeps its target Variable in arg1. Any other code raises PSException
        // naming this method, with this action's line.
        if (actionCode == BIND) {
            return (Variable) arg1;
        } else {
            throw new PSException(lineno, "Action.getBindVariable(): this is BUG");
        }
    }

    /**
     * 条件部に於いてアクションを実行する
     * 
     * @param varTable
     *            変数表
     * @param workmem
     *            ワーキングメモリー
     */
    void executeInCondition(final Hashtable varTable, final WorkMem workmem, final Controller c) {
        // Runs execBind whatever the action code, so it is valid only for BIND actions, since
        // execBind casts arg1 to Variable. The flag is set for the duration so the variable
        // display is not refreshed while conditions are matched, then cleared.
        executingCondition = true;
        execBind(varTable, workmem, c);
        executingCondition = false;
    }

    /**
     * アクションを実行する
     *
     * @param varTable
     *            変数表
     * @param workmem
     *            ワーキングメモリー
     * @param ctrl
     *            コントローラー
     */
    Value execute(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // Dispatches on actionCode. The returned Value is what an enclosing bind stores, and many
        // actions return null, which execBind treats as nothing to bind. NOTACTION, SCALL,
        // SCONTROL, LMETHOD and LCONTROL have no case here and fall to the default PSException
        // that names the action.
        switch (actionCode) {
        case MAKE:
            return execMake(varTable, workmem, ctrl);
        case REMOVE:
            return execRemove(varTable, workmem);
        case REMOVEALL:
            return execRemoveAll(varTable, workmem);
        case MODIFY:
            return execModify(varTable, workmem);

        case BIND:
            return execBind(varTable, workmem, ctrl);

        case TERMINATE:
            return execTerminate();

        case CALL:
            return execCall(varTable, workmem, ctrl);

        case METHOD:
            return execMethod(varTable, workmem, ctrl);

        case REPLY:
            return execReply(varTable, workmem, ctrl);
        case SEND:
            return execSend(varTable, workmem, ctrl);
        case BROADCAST:
            return execBroadcast(varTable, workmem, ctrl);

        case CTIME:
            return execCTime(varTable, workmem, ctrl);

        case PUSH:
            return execPush(varTable, workmem);
        case POP:
            return execPop(varTable, workmem);
        case UNSHIFT:
            return execUnshift(varTable, workmem);
        case SHIFT:
            return execShift(varTable, workmem);

        case APPEND:
            return execAppend(varTable, workmem);

        // All five arithmetic codes share execExpr, which switches on actionCode again to pick the
        // operation.
        case PLUS:
        case MINUS:
        case MULTI:
        case DIV:
        case MOD:
            return execExpr(varTable, workmem);

        case EXISTS:
            return execExists(varTable, ctrl);

        case PRINT:
            return execPrint(varTable, ctrl);

        case SETTEXT:
            return execSettext(varTable, ctrl);

        case INSPECT:
            return execInspect(varTable, ctrl);

        case RECOVER:
            return execRecover(varTable, workmem, ctrl);
        case WAITRO:
            return execWaitRO(varTable, workmem, ctrl);
        case SENDDA:
            return execSendDA(varTable, workmem, ctrl);
        case SENDTA:
            return execSendTA(varTable, workmem, ctrl);

        case CONTROL:
            return execControl(varTable, workmem, ctrl);

        case COPY:
            return execCopy(varTable, workmem, ctrl);
        case RELEASE:
            return execRelease(varTable, workmem, ctrl);
        case MOVE:
            return execMove(varTable, workmem, ctrl);

        case DELETE:
            return execDelete(varTable, workmem);
        case REORGANIZE:
            return execReorganize(varTable, workmem, ctrl);

        case LOOKUP:
            return execLookup(varTable, workmem, ctrl);

        case SIZE:
            return execSize(varTable, workmem, ctrl);

        case PACK:
            return execPack(varTable, workmem, ctrl);
        case EXPAND:
            return execExpand(varTable, workmem, ctrl);

        case INSTANTIATE:
            return execInstantiate(varTable, workmem, ctrl);
        case SLEEP:
            return execSleep(varTable, workmem);
        case FETCHALL:
            return execFetchAll(varTable, workmem, ctrl);
        case TOSTRING:
            return execToString(varTable, workmem);
        case LOADBP:
            return execLoadBP(varTable, ctrl);
        case STARTBP:
            return execStartBP(ctrl);

        case ACTIVATE:
            return execActivate(varTable, ctrl);
        case INCLUDE:
            return execInclude(varTable, ctrl);
        case MMODIFY:
            // MMODIFY shares execModify with MODIFY. The one difference, tested there, is that
            // MODIFY requires the attribute to exist already while MMODIFY may add a new one.
            return execModify(varTable, workmem);
        case ALARM:
            return execAlarm(varTable, ctrl);
        case READ:
            return execRead(varTable, workmem, ctrl);
        default:
            // The message indexes allActions by actionCode, so this relies on the code lying in
            // 0..55; a code outside that range throws ArrayIndexOutOfBoundsException while the
            // message is being built.
            throw new PSException(lineno, "Action.execute(): " + allActions[actionCode] + " niy");
        }
    }

    /**
     * make アクションを実行する
     *
     * @param varTable
     *            変数表
     * @param workmem
     *            ワーキングメモリー
     */
    private Value execMake(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        OAVdata newFact = null;
        // A literal OAV pattern is instantiated with newValue, which substitutes bound variables.
        // It yields null if any variable is unbound, and errorUnbound then names the missing
        // variables.
        if (arg1 instanceof OAVdata) {
            newFact = (OAVdata) arg1.newValue(varTable);
            if (newFact == null) {
                errorUnbound(varTable, arg1);
            }
        } else { // 変数の場合
            // Otherwise arg1 is a Variable that must already hold OAV data. error always throws,
            // so each check ends the method on failure, and the cast further down runs only with a
            // valid value.
            Value value = ((Variable) arg1).resolve(varTable);
            if (value == null) {
                if (System.getProperty("language").equals("japanese")) {
                    StringBuffer str = new StringBuffer(arg1.toString());
                    str.append("に値がバインドされていません。");
                    error(arg1, str.toString());
                } else {
                    StringBuffer str = new StringBuffer("The value is not bound to ");
                    str.append(arg1);
                    str.append(".");
                    error(arg1, str.toString());
                }
            }
            if (!(value instanceof OAVdata)) {
                if (System.getProperty("language").equals("japanese")) {
                    StringBuffer str = new StringBuffer(arg1.toString());
                    str.append("にOAVデータがバインドされていません(");
                    str.append(value.toString());
                    str.append("がバインドされています)。");
                    error(arg1, str.toString());
                } else {
                    StringBuffer str = new StringBuffer("OAV data is not bound to ");
                    str.append(arg1);
                    str.append(".(");
                    str.append(value.toString());
                    str.append(" is bound).");
                    error(arg1, str.toString());
                }
            }
            newFact = (OAVdata) value;
        }
        // The fact is added to working memory. make returns null, so binding its result stores
        // nothing.
        workmem.addFact(newFact);
        return null;
    }

    /**
     * remove アクションを実行する
     *
     * @param varTable
     *            変数表
     * @param workmem
     *            ワーキングメモリー
     */
    private Value execRemove(final Hashtable varTable, final WorkMem workmem) {
        // The checks run in a fixed order, each throwing through error: the variable is bound, it
        // holds OAV data, its ID is nonzero, it is not protected, and it is still present. Each
        // later check assumes the earlier ones passed; for example, getID needs the OAVdata cast
        // to be valid.
        Value value = ((Variable) arg1).resolve(varTable);
        if (value == null) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer(arg1.toString());
                str.append("に値がバインドされていません。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("The value is not bound to ");
                str.append(arg1);
                str.append(".");
                error(arg1, str.toString());
            }
        }
        if (!(value instanceof OAVdata)) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer(arg1.toString());
                str.append("にファクトがバインドされていません(");
                str.append(value.toString());
                str.append("がバインドされています)。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("Fact is not bound to ");
                str.append(arg1);
                str.append(".(");
                str.append(value.toString());
                str.append(" is bound).");
                error(arg1, str.toString());
            }
        }
        int id = ((OAVdata) value).getID();
        // The error text treats ID 0 as OAV data that is not a fact in working memory, so such
        // data is rejected before any removal is tried.
        if (id == 0) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer(arg1.toString());
                str.append("にファクトではないOAVデータ(");
                str.append(value.toString());
                str.append(")がバインドされています。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("The OAV data(");
                str.append(value.toString());
                str.append(") which is not fact is bound to ");
                str.append(arg1.toString());
                str.append(".");
                error(arg1, str.toString());
            }
        }
        // Facts that WorkMem reports as unremovable are refused before removeFact is attempted, so
        // memory is left unchanged.
        if (workmem.isUnremovableID(id)) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer(arg1.toString());
                str.append("にバインドされているファクト");
                str.append("は削除できません。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("Fact ");
                str.append(value.toString());
                str.append(" bound to ");
                str.append(arg1.toString());
                str.append(" cannot be deleted.");
                error(arg1, str.toString());
            }
        }
        // removeFact returns false when the ID is no longer present, for example when the same
        // fact was already removed earlier. That case is reported as an error rather than ignored.
        boolean ok = workmem.removeFact(id);
        if (!ok) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer(arg1.toString());
                str.append("は既にremoveされています。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer(arg1.toString());
                str.append(" is already removed.");
                error(arg1, str.toString());
            }
        }
        return null;
    }

    /**
     * removeall アクションを実行する
     *
     * @param varTable
     *            変数表
     * @param workmem
     *            ワーキングメモリー
     */
    private Value execRemoveAll(final Hashtable varTable, final WorkMem workmem) {
        // Clears every fact at once; neither the operands nor the variable table are consulted, so
        // removeall never fails for unbound variables.
        workmem.removeAllFacts();
        return null;
    }

    /**
     * modify アクションを実行する
     *
     * @param varTable
     *            変数表
     * @param workmem
     *            ワーキングメモリー
     */
    private Value execModify(final Hashtable varTable, final WorkMem workmem) {
        // arg1 is a Reference giving a variable name and an attribute. resolveOnlyVariable returns
        // the value bound to the variable itself, not to the attribute, so the OAV object found
        // can be changed in place with setValue.
        String vname = ((Reference) arg1).name;
        String attr = ((Reference) arg1).attribute;
        Value value = ((Reference) arg1).resolveOnlyVariable(varTable);
        if (value == null) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer("?");
                str.append(vname.toString());
                str.append("には何もバインドされていません。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("Nothing is bound to '?");
                str.append(vname.toString());
                str.append("'.");
                error(arg1, str.toString());
            }
        }
        if (!(value instanceof OAVdata)) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer("?");
                str.append(vname.toString());
                str.append("にOAVデータがバインドされていません(");
                str.append(value.toString());
                str.append("がバインドされています)。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("OAV data is not bound to '?");
                str.append(vname.toString());
                str.append("'.(");
                str.append(value.toString());
                str.append(" is bound).");
                error(arg1, str.toString());
            }
        }
        OAVdata oav = (OAVdata) value;
        // Protection is checked on the root ID. OAV data nested inside an unremovable fact is
        // therefore read-only as well, not just the top-level fact.
        if (workmem.isUnremovableID(oav.getRootID())) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer("?");
                str.append(vname.toString());
                str.append("にバインドされているOAVデータ");
                str.append(oav.toString());
                str.append("は変更できません。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("The OAV data '");
                str.append(oav.toString());
                str.append("' bound to ?");
                str.append(vname.toString());
                str.append(" cannot be changed.");
                error(arg1, str.toString());
            }
        }
        Value v = oav.getValue(attr);
        // A missing attribute is an error only for MODIFY. For MMODIFY getValue may return null
        // and setValue below then adds the attribute.
        if (v == null && actionCode == MODIFY) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer("?");
                str.append(vname.toString());
                str.append("にバインドされているOAVデータには、属性 ");
                str.append(attr.toString());
                str.append(" がありません(");
                str.append(value.toString());
                str.append("がバインドされています)。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("There is no attribute '");
                str.append(attr.toString());
                str.append("' in the OAV data bound to ?");
                str.append(vname.toString());
                str.append(".(");
                str.append(value.toString());
                str.append(" is bound).");
                error(arg1, str.toString());
            }
        }
        // The new value is evaluated only after all target checks, so an unbound right-hand side
        // is reported only once the target is known to be valid.
        Value newValue = arg2.newValue(varTable);
        if (newValue == null) {
            errorUnbound(varTable, arg2);
        }
        oav.setValue(attr, newValue);
        // touchFact receives the root ID because the changed OAV may be nested inside a larger
        // fact. The fact display is then refreshed.
        workmem.touchFact(oav.getRootID());
        workmem.showFacts();

        return null;
    }

    /**
     * bind アクションを実行する
     *
     * @param varTable
     *            変数表
     * @param workmem
     *            ワーキングメモリー
     */
    private Value execBind(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // arg1 is the target Variable. The value to bind comes either from the nested action or
        // from evaluating arg2.
        Variable variable = (Variable) arg1;
        Value newValue = null;
        if (action != null) {
            // The nested action runs with the same table, memory and controller. Its termination
            // state is copied, so in (bind ?r (move ...)) a successful move makes this bind report
            // isTerminate() true as well. A nested terminate does the same.
            newValue = action.execute(varTable, workmem, ctrl);
            killKillKill = action.isTerminate();
        } else {
            newValue = arg2.newValue(varTable);
            if (newValue == null) {
                errorUnbound(varTable, arg2);
            }
        }
        // copy, sendDA and sendTA give no value, so nothing is bound.
        if (newValue != null) {
            // put overwrites any earlier binding of the same name in varTable, so rebinding a
            // variable replaces its value.
            varTable.put(variable.name, newValue);
        }

        // Condition-part execution skips the display; a bind in the action part refreshes the
        // shown variables.
        if (!executingCondition) {
            workmem.showVariables();
        }
        return null;
    }

    /**
     * terminate アクションを実行する
     *
     * 何もしない。終了の判定は isTerminate() で行う
     *
     */
    private Value execTerminate() {
        return null;
    }

    /**
     * call アクションを実行する
     *
     */
    private Value execCall(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // 第一引数の処理
        String methodname = null;
        // The method name is either a string literal or a variable that must be bound to a
        // TafString. errorUnbound and error both throw, so the cast after the checks is reached
        // only with a TafString.
        if (arg1 instanceof TafString) {
            methodname = ((TafString) arg1).getString();
        } else {
            Value value = ((Variable) arg1).resolve(varTable);
            if (value == null) errorUnbound(varTable, arg1);
            if (!(value instanceof TafString)) {
                if (System.getProperty("language").equals("japanese")) {
                    StringBuffer str = new StringBuffer(arg1.toString());
                    str.append("にメソッド名である文字列がバインドされていません(");
                    str.append(value.toString());
                    str.append("がバインドされています。");
                    error(arg1, str.toString());
                } else {
                    StringBuffer str = new StringBuffer("The character sequence which is a method name is not bound to ");
                    str.append(arg1.toString());
                    str.append(".(");
                    str.append(value.toString());
                    str.append(" is bound).");
                    error(arg1, str.toString());
                }
            }
            methodname = ((TafString) value).getString();
        }
        // 第二引数の処理
        TafList list = (TafList) arg2.newValue(varTable);
        // The second operand is cast to TafList as it is evaluated, without an instanceof check,
        // so a non-list value gives ClassCastException. A null result means unbound variables and
        // is reported by name.
        if (list == null) {
            errorUnbound(varTable, arg2);
        }
        // Every element must be a string because the list is turned into a String[] for ctrl.call.
        // The String result of the call is wrapped in a new TafString and returned for a bind.
        if (!list.hasOnlyString()) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer("リストの要素に文字列ではないものがあります(リストは ");
                str.append(list.toString());
                str.append(" です)。");
                error(arg2, str.toString());
            } else {
                StringBuffer str = new StringBuffer("Some which are not character sequences are in the element of a list.(A list is ");
                str.append(list.toString());
                str.append(").");
                error(arg2, str.toString());
            }
        }
        String[] arg = list.toStringArray();
        // Controllerで実際にメソッドを呼ぶ
        String result = ctrl.call(methodname, arg);
        return (new TafString(0, result));
    }

    /**
     * send アクションを実行する
     *
     */
    private Value execSend(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // The message is built by instantiating arg1. send needs :performative and :to as strings,
        // accepts an optional :arrival string, and needs :content as OAV data or a list. Each
        // failed check throws before ctrl.send is reached.
        OAVdata oav = (OAVdata) arg1.newValue(varTable);
        if (oav == null) {
            errorUnbound(varTable, arg1);
        }
        Value performative = oav.getValue(":performative");
        if (performative == null) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer(oav.toString());
                str.append("に属性 :performative がありません。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("Attribute :performative is not in ");
                str.append(oav.toString());
                str.append(".");
                error(arg1, str.toString());
            }
        }
        if (!(performative instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer(oav.toString());
                str.append("の :performative の属性値が文字列ではありません。");
                error(arg1, str.toString());
            } else {
                error(arg1, new StringBuffer("The attribute value of :performative of ")
                .append(oav).append(" is not a character sequence.")
                .toString());

                StringBuffer str = new StringBuffer("The attribute value of :performative of ");
                str.append(oav.toString());
                str.append(" is not a character sequence.");
                error(arg1, str.toString());
            }
        }
        Value to = oav.getValue(":to");
        if (to == null) {
            if (System.getProperty("language").equals("japanese")) {
                StringBuffer str = new StringBuffer(oav.toString());
                str.append("に属性 :to がありません。");
                error(arg1, str.toString());
            } else {
                StringBuffer str = new StringBuffer("Attribute :to is not in ");
                str.append(oav.toString());
                str.append(".");
                error(arg1, str.toString());
            }
        }
        if (!(to instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :to の属性値が文字列ではありません。").toString());
            } else {
                error(arg1, new StringBuffer("The attribute value of :to of ")
                .append(oav).append(" is not a character sequence.")
                .toString());
            }
        }
        // :arrival is optional: null passes, and only a present value that is not a string is
        // rejected.
        Value arrival = oav.getValue(":arrival");
        if (arrival != null && !(arrival instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :arrival の属性値が文字列ではありません。").toString());
            } else {
                error(arg1, new StringBuffer("The attribute value of :arrival of ")
                .append(oav).append(" is not a character sequence.")
                .toString());
            }
        }
        Value content = oav.getValue(":content");
        if (content == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("に属性 :content がありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "Attribute :content is not in ").append(oav)
                        .append(".").toString());
            }
        }
        // A missing :content has already thrown above, so this test sees only present values; both
        // OAV data and lists are accepted.
        if (!(content instanceof OAVdata) && !(content instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :content の属性値がOAVデータまたはリストではありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "The attribute value of :content of ")
                .append(oav).append(" is not OAV data or a list.")
                .toString());
            }
        }
        // ctrl.send receives the whole validated OAV message, and its String result is returned as
        // a TafString so a bind can keep it.
        String result = ctrl.send(oav);
        return (new TafString(0, result));
    }

    /**
     * reply アクションを実行する
     *
     */
    private Value execReply(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // reply validates like send with two differences. :to must be OAV data (a message, by the
        // error text) rather than a string, and :arrival is not inspected.
        OAVdata oav = (OAVdata) arg1.newValue(varTable);
        if (oav == null) {
            errorUnbound(varTable, arg1);
        }

        Value performative = oav.getValue(":performative");
        if (performative == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("に属性 :performative がありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "Attribute :performative is not in ").append(oav)
                        .append(".").toString());
            }
        }
        if (!(performative instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :performative の属性値が文字列ではありません。").toString());
            } else {
                error(arg1, new StringBuffer("The attribute value of :performative of ")
                .append(oav).append(" is not a character sequence.")
                .toString());
            }
        }
        Value to = oav.getValue(":to");
        if (to == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("に属性 :to がありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "Attribute :to is not in ").append(oav)
                        .append(".").toString());
            }
        }
        // Unlike send, a string :to is rejected here; only OAV data passes.
        if (!(to instanceof OAVdata)) {
            error(arg1, new StringBuffer().append(oav)
                    .append("の :to の属性値がメッセージではありません。").toString());
        }
        Value content = oav.getValue(":content");
        if (content == null) {
            error(arg1, new StringBuffer().append(oav)
                    .append("に属性 :content がありません。").toString());
        }
        if (!(content instanceof OAVdata) && !(content instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :content の属性値がOAVデータまたはリストではありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "The attribute value of :content of ")
                .append(oav).append(" is not a OAV data or list.")
                .toString());
            }
        }
        // The controller's String answer is returned as a TafString, as for send and broadcast.
        String result = ctrl.reply(oav);
        return (new TafString(0, result));
    }

    /**
     * broadcast アクションを実行する
     *
     */
    private Value execBroadcast(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // broadcast validates :performative, the optional :arrival and :content the way send does,
        // but never reads or requires :to.
        OAVdata oav = (OAVdata) arg1.newValue(varTable);
        if (oav == null) {
            errorUnbound(varTable, arg1);
        }

        Value performative = oav.getValue(":performative");
        if (performative == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("に属性 :performative がありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "Attribute :performative is not in ").append(oav)
                        .append(".").toString());
            }
        }
        if (!(performative instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :performative の属性値が文字列ではありません。").toString());
            } else {
                error(arg1, new StringBuffer("The attribute value of :performative of ")
                .append(oav).append(" is not a character sequence.")
                .toString());
            }
        }
        Value arrival = oav.getValue(":arrival");
        if (arrival != null && !(arrival instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :arrival の属性値が文字列ではありません。").toString());
            } else {
                error(arg1, new StringBuffer("The attribute value of :arrival of ")
                .append(oav).append(" is not a character sequence.")
                .toString());
            }
        }
        Value content = oav.getValue(":content");
        if (content == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("に属性 :content がありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "Attribute :content is not in ").append(oav)
                        .append(".").toString());
            }
        }
        if (!(content instanceof OAVdata) && !(content instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :content の属性値がOAVデータまたはリストではありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "The attribute value of :content of ")
                .append(oav).append(" is not a OAV data or list.")
                .toString());
            }
        }
        String result = ctrl.broadcast(oav);
        return (new TafString(0, result));
    }

    /**
     * Ignores its operands. The controller supplies the time text, which is returned as a
     * TafString so it can be bound or used in arithmetic.
     */
    private Value execCTime(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        String result = ctrl.currentTime();
        return (new TafString(0, result));
    }

    /**
     * push アクションを実行する
     *
     */
    private Value execPush(final Hashtable varTable, final WorkMem workmem) {
        // The value to push is evaluated first. arg2 must be a variable bound to a list, and that
        // list object is changed in place.
        Value pushValue = arg1.newValue(varTable);
        if (pushValue == null) {
            errorUnbound(varTable, arg1);
        }
        Value value = ((Variable) arg2).resolve(varTable);
        if (value == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("には何もバインドされていません。").toString());
            } else {
                error(arg2, new StringBuffer("The value is not bound to ")
                .append(arg2).append(".").toString());
            }
        }
        if (!(value instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("にはリストがバインドされていません(").append(value)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg2, new StringBuffer("List is not bound to ")
                .append(arg2).append(".(").append(value)
                .append(" is bound).").toString());
            }
        }
        TafList list = (TafList) value;
        // A list inside an unremovable fact cannot be changed; getRootID finds the enclosing fact
        // so that nested lists are covered too.
        if (workmem.isUnremovableID(list.getRootID())) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("にバインドされているリスト").append(list)
                        .append("は変更できません。").toString());
            } else {
                error(arg2, new StringBuffer("The List '").append(list)
                        .append("' bound to ").append(arg2)
                        .append(" cannot be changed.").toString());
            }
        }
        // After the push the enclosing fact is touched so the change is registered, and the
        // display is refreshed. push returns null, so binding it stores nothing.
        list.push(pushValue);
        workmem.touchFact(list.getRootID());
        workmem.showFacts();
        return null;
    }

    /**
     * pop アクションを実行する
     *
     */
    private Value execPop(final Hashtable varTable, final WorkMem workmem) {
        // pop checks binding, list type and protection like push. It then refuses an empty list so
        // that list.pop() is never called on zero elements. The removed element is returned so a
        // bind can store it.
        Variable variable = (Variable) arg1;
        Value value = variable.resolve(varTable);
        if (value == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("には何もバインドされていません。").toString());
            } else {
                error(arg1, new StringBuffer("The value is not bound to ")
                .append(arg1).append(".").toString());
            }
        }
        if (!(value instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("にはリストがバインドされていません(").append(value)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg1, new StringBuffer("List is not bound to ")
                .append(arg1).append(".(").append(value)
                .append(" is bound).").toString());
            }
        }
        TafList list = (TafList) value;
        if (workmem.isUnremovableID(list.getRootID())) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("にバインドされているリスト").append(list)
                        .append("は変更できません。").toString());
            } else {
                error(arg1, new StringBuffer("The List '").append(list)
                        .append("' bound to ").append(arg1)
                        .append(" cannot be changed.").toString());
            }
        }
        // For example, ?l bound to an empty list stops here with the "empty" error, and working
        // memory is left untouched.
        if (list.size() == 0) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("は空なのでpopできません。").toString());
            } else {
                error(arg1, new StringBuffer("Since ")
                .append(arg1)
                .append(" is empty, it cannot be pop.")
                .toString());
            }
        }
        Value v = list.pop();
        workmem.touchFact(list.getRootID());
        workmem.showFacts();
        return v;
    }

    /**
     * unshift アクションを実行する
     *
     */
    private Value execUnshift(final Hashtable varTable, final WorkMem workmem) {
        // unshift follows push, applying the same binding, type and protection checks, but inserts
        // with list.unshift.
        Value shiftValue = arg1.newValue(varTable);
        if (shiftValue == null) {
            errorUnbound(varTable, arg1);
        }
        Value value = ((Variable) arg2).resolve(varTable);
        if (value == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("には何もバインドされていません。").toString());
            } else {
                error(arg2, new StringBuffer("The value is not bound to ")
                .append(arg2).append(".").toString());
            }
        }
        if (!(value instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("にはリストがバインドされていません(").append(value)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg2, new StringBuffer("List is not bound to ")
                .append(arg2).append(".(").append(value)
                .append(" is bound).").toString());
            }
        }
        TafList list = (TafList) value;
        if (workmem.isUnremovableID(list.getRootID())) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("にバインドされているリスト").append(list)
                        .append("は変更できません。").toString());
            } else {
                error(arg2, new StringBuffer("The List '").append(list)
                        .append("' bound to ").append(arg2)
                        .append(" cannot be changed.").toString());
            }
        }
        list.unshift(shiftValue);
        workmem.touchFact(list.getRootID());
        workmem.showFacts();
        return null;
    }

    /**
     * shift アクションを実行する
     *
     */
    private Value execShift(final Hashtable varTable, final WorkMem workmem) {
        // shift follows pop: the same checks, including the empty-list guard, then it returns the
        // element removed by list.shift().
        Variable variable = (Variable) arg1;
        Value value = variable.resolve(varTable);
        if (value == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("には何もバインドされていません。").toString());
            } else {
                error(arg1, new StringBuffer("The value is not bound to ")
                .append(arg1).append(".").toString());
            }
        }
        if (!(value instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("にはリストがバインドされていません(").append(value)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg1, new StringBuffer("List is not bound to ")
                .append(arg1).append(".(").append(value)
                .append(" is bound).").toString());
            }
        }
        TafList list = (TafList) value;
        if (workmem.isUnremovableID(list.getRootID())) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("にバインドされているリスト").append(list)
                        .append("は変更できません。").toString());
            } else {
                error(arg1, new StringBuffer("The List '").append(list)
                        .append("' bound to ").append(arg1)
                        .append(" cannot be changed.").toString());
            }
        }
        if (list.size() == 0) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("は空なのでshiftできません。").toString());
            } else {
                error(arg1, new StringBuffer("Since ")
                .append(arg1)
                .append(" is empty, it cannot be shift.")
                .toString());
            }
        }
        Value v = list.shift();
        workmem.touchFact(list.getRootID());
        workmem.showFacts();
        return v;
    }

    /**
     * append アクションを実行する
     *
     */
    private Value execAppend(final Hashtable varTable, final WorkMem workmem) {
        // Both operands are evaluated first. The checks then run on arg1 before arg2, so when both
        // are unbound only arg1's variables are reported.
        Value value1 = arg1.newValue(varTable);
        Value value2 = arg2.newValue(varTable);
        if (value1 == null) {
            errorUnbound(varTable, arg1);
        }
        if (value2 == null) {
            errorUnbound(varTable, arg2);
        }
        if (!(value1 instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("にはリストがバインドされていません(").append(value1)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg1, new StringBuffer("List is not bound to ")
                .append(arg1).append(".(").append(value1)
                .append(" is bound).").toString());
            }
        }
        if (!(value2 instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("にはリストがバインドされていません(").append(value2)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg2, new StringBuffer("List is not bound to ")
                .append(arg2).append(".(").append(value2)
                .append(" is bound).").toString());
            }
        }
        TafList list1 = (TafList) value1;
        TafList list2 = (TafList) value2;
        // The result is list1 after list1.append(list2). Unlike push, append does no protection
        // check, no touchFact and no display refresh.
        list1.append(list2);
        return list1;
    }

    /**
     * 四則演算アクションを実行する
     *
     */
    private TafString execExpr(final Hashtable varTable, final WorkMem workmem) {
        // Shared by +, -, *, / and %. Both operands must evaluate to TafStrings: the first pair of
        // checks rejects values that are not strings, and the second pair rejects strings that are
        // not numeric.
        Value value1 = arg1.newValue(varTable);
        Value value2 = arg2.newValue(varTable);
        if (value1 == null) {
            errorUnbound(varTable, arg1);
        }
        if (value2 == null) {
            errorUnbound(varTable, arg2);
        }
        if (!(value1 instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("には数値がバインドされていません(").append(value1)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg1, new StringBuffer("Numerical value is not bound to ")
                .append(arg1).append(".(").append(value1)
                .append(" is bound).").toString());
            }
        }
        if (!(value2 instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("には数値がバインドされていません(").append(value2)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg2, new StringBuffer("Numerical value is not bound to ")
                .append(arg2).append(".(").append(value2)
                .append(" is bound).").toString());
            }
        }
        TafString string1 = (TafString) value1;
        TafString string2 = (TafString) value2;
        if (!string1.isNumeric()) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(arg1)
                        .append("には数値がバインドされていません(").append(value1)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg1, new StringBuffer("Numerical value is not bound to ")
                .append(arg1).append(".(").append(value1)
                .append(" is bound).").toString());
            }
        }
        if (!string2.isNumeric()) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("には数値がバインドされていません(").append(value2)
                        .append("がバインドされています)。").toString());
            } else {
                error(arg2, new StringBuffer("Numerical value is not bound to ")
                .append(arg2).append(".(").append(value2)
                .append(" is bound).").toString());
            }
        }
        // A zero divisor is rejected only for / and %. For example, (/ ?a ?b) with ?b bound to "0"
        // throws here before div runs, while + - and * accept a zero second operand.
        if (string2.isZero() && (actionCode == DIV || actionCode == MOD)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("に 0 がバインドされているので計算できません。")
                        .toString());
            } else {
                error(arg2, new StringBuffer("To ")
                .append(arg2)
                .append(" Since 0 is bound, it is incalculable.")
                .toString());
            }
        }
        TafString answer = null;
        // execute routes only the five arithmetic codes here, so one of the cases always sets
        // answer.
        switch (actionCode) {
        case PLUS:
            answer = string1.plus(string2);
            break;
        case MINUS:
            answer = string1.minus(string2);
            break;
        case MULTI:
            answer = string1.multi(string2);
            break;
        case DIV:
            answer = string1.div(string2);
            break;
        case MOD:
            answer = string1.mod(string2);
            break;
        }
        return answer;
    }

    /**
     * exists アクションを実行する
     *
     */
    private Value execExists(final Hashtable varTable, final Controller ctrl) {
        // The agent name comes from a literal or from a variable bound to a TafString. The boolean
        // from ctrl.exists becomes the string "TRUE" or "FALSE".
        String agname = null;
        if (arg1 instanceof TafString) {
            agname = ((TafString) arg1).getString();
        } else {
            Value value = ((Variable) arg1).resolve(varTable);
            if (value == null) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(arg1.toString())
                            .append("に値がバインドされていません").toString());
                } else {
                    error(arg1, new StringBuffer(
                            "The value is not bound to ").append(arg1.toString())
                            .append(".").toString());
                }
            }
            if (!(value instanceof TafString)) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(arg1.toString())
                            .append("にエージェント名である文字列がバインドされていません(")
                            .append(value.toString()).append("がバインドされています。")
                            .toString());
                } else {
                    error(arg1, new StringBuffer(
                            "The character sequence which is an agent name is not bound to ")
                    .append(arg1.toString()).append(".(")
                    .append(value.toString()).append(
                    " is bound)").toString());
                }
            }
            agname = ((TafString) value).getString();
        }
        String result = ctrl.exists(agname) ? "TRUE" : "FALSE";
        return (new TafString(0, result));
    }

    /**
     * print アクションを実行する
     *
     */
    private Value execPrint(final Hashtable varTable, final Controller ctrl) {
        // Evaluates each operand in order and concatenates them. TafStrings add their raw text
        // through getString, and other values add their toString form. An unbound operand stops
        // the whole print before anything is output.
        String string = "";
        for (int i = 0; i < args.length; i++) {
            Value v = args[i].newValue(varTable);
            if (v == null) {
                errorUnbound(varTable, args[i]);
            }
            if (v instanceof TafString) {
                string = string + ((TafString) v).getString();
            } else {
                string = string + v.toString();
            }
        }
        ctrl.print(string);
        return null;
    }

    /**
     * settext アクションを実行する
     *
     */
    private Value execSettext(final Hashtable varTable, final Controller ctrl) {
        // Builds the text exactly as print does, but hands it to ctrl.settext instead of
        // ctrl.print.
        String string = "";
        for (int i = 0; i < args.length; i++) {
            Value v = args[i].newValue(varTable);
            if (v == null) {
                errorUnbound(varTable, args[i]);
            }
            if (v instanceof TafString) {
                string = string + ((TafString) v).getString();
            } else {
                string = string + v.toString();
            }
        }
        ctrl.settext(string);
        return null;
    }

    /**
     * inspect アクションを実行する
     */
    private Value execInspect(final Hashtable varTable, final Controller ctrl) {
        // Any operand that evaluates to the string "nonstop" sets nonstop. Other operands are
        // still evaluated, so unbound ones raise errors, but are otherwise ignored. The action's
        // own line number is passed to the controller.
        boolean nonstop = false;
        for (int i = 0; i < args.length; i++) {
            Value v = args[i].newValue(varTable);
            if (v == null) {
                errorUnbound(varTable, args[i]);
            }
            if (v instanceof TafString) {
                if (((TafString) v).getString().equals("nonstop")) {
                    nonstop = true;
                }
            }
        }
        ctrl.inspect(lineno, nonstop);
        return null;
    }

    /**
     * エラーを PSException として投げる
     *
     * @param code
     *            Code抽象クラスのインスタンス
     * @param comment
     *            コメント
     */
    private void error(final Code code, final String comment) {
        // Always throws, so a call never returns. The exec methods rely on this when they use a
        // value right after the check that guards it.
        throw new PSException(code.lineno, comment);
    }

    /**
     * 値がバインドされていない変数のエラーを PSException として投げる
     *
     * @param varTable
     *            変数表
     * @param value
     *            Valueクラスのインスタンス
     */
    private void errorUnbound(final Hashtable varTable, final Value value) {
        // Collects the unbound variables inside value and joins them with a ? prefix, so x and y
        // give "?x ?y". It then throws using the value's own line number rather than the action's.
        Vector variables = new Vector();
        value.pickupUnbound(varTable, variables);
        Enumeration e = variables.elements();
        String unbounds = new StringBuffer("?").append(e.nextElement())
        .toString();
        while (e.hasMoreElements()) {
            unbounds = unbounds.concat(
                    new StringBuffer(" ?").append(e.nextElement()).toString()
            );
        }

        String comment = "";
        if (System.getProperty("language").equals("japanese")) {
            comment =
                new StringBuffer().append(value).append(
                "に値がバインドされていない変数(")
                .append(unbounds).append(")があります。").toString();
        } else {
            comment =
                new StringBuffer("There is a variable(").append(unbounds)
                .append(") by which the value is not bound to ")
                .append(value).append(".")
                .toString();
        }
        throw new PSException(value.lineno, comment);
    }

    /**
     * TafString であることをチェックする
     *
     *
     */
    private TafString checkTafString(final Value arg, final Hashtable varTable) {
        // Evaluates arg and returns it as a TafString, throwing through errorUnbound when unbound
        // or through error when it is another type. method and control use it for their name
        // operands.
        Value val = arg.newValue(varTable);
        if (val == null) {
            errorUnbound(varTable, arg);
        }
        if (!(val instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg, new StringBuffer().append(arg)
                        .append("にTafStringがバインドされていません(")
                        .append(val.toString()).append("がバインドされています)。")
                        .toString());
            } else {
                error(arg, new StringBuffer("TafString is not bound to ")
                .append(arg).append(".(").append(val.toString())
                .append(" is bound).").toString());
            }
        }
        return (TafString) val;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // A send action prints just its message operand. All others print as (name arg1 nested
        // arg2), leaving out arg3 and args.
        if (actionCode == SEND) {
            buffer.append(arg1.toString());
        } else { // else of if send
            buffer.append(new StringBuffer("(").append(allActions[actionCode].toString()).toString());
            if (arg1 != null) {
                buffer.append(new StringBuffer(" ").append(arg1.toString()).toString());
            }
            if (action != null) {
                buffer.append(new StringBuffer(" ").append(action.toString()).toString());
            }
            if (arg2 != null) {
                buffer.append(new StringBuffer(" ").append(arg2.toString()).toString());
            }
            buffer.append(")");
        }
        return buffer.toString();
    }

    /**
     * Uses the same layout as toString, but has no send special case and uses toString2 of each
     * part.
     */
    public String toString2() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuffer("(").append(allActions[actionCode].toString()).toString());
        if (arg1 != null) {
            buffer.append(new StringBuffer(" ").append(arg1.toString2()).toString());
        }
        if (action != null) {
            buffer.append(new StringBuffer(" ").append(action.toString2()).toString());
        }
        if (arg2 != null) {
            buffer.append(new StringBuffer(" ").append(arg2.toString2()).toString());
        }
        buffer.append(")");
        return buffer.toString();
    }



    private Value execRecover(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        return null;
    }

    private Value execWaitRO(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        return null;
    }

    private Value execSendDA(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        return null;
    }

    private Value execSendTA(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        return null;
    }

    /**
     * method アクションを実行する
     *
     */
    private Value execMethod(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // method takes two string operands and an argument list. The list becomes an Object[]
        // through toArray and goes to ctrl.method, whose Java result resultConv turns back into a
        // Value.
        TafString value1 = checkTafString(arg1, varTable);
        TafString value2 = checkTafString(arg2, varTable);
        Value value3 = arg3.newValue(varTable);
        if (value3 == null) {
            errorUnbound(varTable, arg3);
        }
        if (!(value3 instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg3, new StringBuffer().append(arg3)
                        .append("にTafListがバインドされていません(")
                        .append(value3.toString()).append("がバインドされています)。")
                        .toString());
            } else {
                error(arg3, new StringBuffer("TafList is not bound to ")
                .append(arg3).append(".(").append(value3.toString())
                .append(" is bound).").toString());
            }
        }

        Object[] args = ((TafList) value3).toArray();
        Object result = null;
        try {
            result = ctrl.method(value1.getString(), value2.getString(), args);
        } catch (PSException e) {
            // A PSException from the controller has its line number replaced with this action's
            // line so the error points at the rule, and is then rethrown.
            e.lineno = this.lineno;
            throw e;
        }
        return resultConv(result);
    }


    private Value execCopy(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        return null;
    }

    private Value execRelease(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        return null;
    }

    /**
     * move アクションを実行する
     *
     */
    private Value execMove(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        String res = null;
        // The target is cast to TafString without a type check. A successful move sets
        // killKillKill, so isTerminate() reports true for this action and for a bind around it. A
        // failed move clears the flag and returns "FALSE".
        TafString value = (TafString) arg1.newValue(varTable);
        if (value == null) {
            errorUnbound(varTable, arg1);
        }

        boolean result = ctrl.move(value.getString());
        if (result) {
            killKillKill = true;
            res = "TRUE";
        } else {
            killKillKill = false;
            res = "FALSE";
        }
        return (new TafString(0, res));
    }


    private Value execReorganize(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        return null;
    }

    /**
     * delete アクションを実行する
     *
     */
    private Value execDelete(final Hashtable varTable, final WorkMem workmem) {
        // delete passes the string operand to workmem.deleteFact. Unlike remove it needs no bound
        // fact, and the value is cast to TafString without a check.
        TafString value = (TafString) arg1.newValue(varTable);
        if (value == null) {
            errorUnbound(varTable, arg1);
        }
        workmem.deleteFact(value.getString());
        return null;
    }

    /**
     * control アクションを実行する
     *
     */
    private Value execControl(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // control has one name operand and an argument list. Handling matches execMethod,
        // including replacing the PSException line number with this action's line.
        TafString value1 = checkTafString(arg1, varTable);
        Value value2 = arg2.newValue(varTable);
        if (value2 == null) {
            errorUnbound(varTable, arg2);
        }
        if (!(value2 instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg2, new StringBuffer().append(arg2)
                        .append("にTafListがバインドされていません(")
                        .append(value2.toString()).append("がバインドされています)。")
                        .toString());
            } else {
                error(arg2, new StringBuffer("TafList is not bound to ")
                .append(arg2).append(".(").append(value2.toString())
                .append(" is bound).").toString());
            }
        }

        Object[] args = ((TafList) value2).toArray();
        Object result = null;
        try {
            result = ctrl.control(value1.getString(), args);
        } catch (PSException e) {
            e.lineno = this.lineno;
            throw e;
        }
        return resultConv(result);
    }

    /**
     * 返値をJavaのオブジェクトからTAFLNGの返値へ変換する
     *
     */
    private Value resultConv(final Object result) {
        // Maps a controller's Java result to a language value. null becomes "TRUE"; a String
        // becomes a TafString, or a list of lines if it contains a newline. Object[] and Vector
        // become lists, and Hashtable becomes OAV data. Any other type is an error.
        if (result == null) {
            return (new TafString(0, "TRUE"));
        }
        try {
            if (result instanceof String) {
                String s = (String) result;
                // For example, "a\nb" becomes a two-element list of "a" and "b" through
                // makeStringList, while "ab" stays a single TafString.
                if (s.indexOf('\n') >= 0) {
                    return makeStringList(s);
                } else {
                    return (new TafString(0, (String) result));
                }
            } else if (result instanceof Object[]) {
                return (TafList.createFromArray((Object[]) result));
            } else if (result instanceof Vector) {
                return (TafList.createFromVector((Vector) result));
            } else if (result instanceof Hashtable) {
                return (OAVdata.createFromHash((Hashtable) result));
            }
        } catch (PSException e) {
            // Errors raised while converting arrays, vectors or tables carry this action's line
            // number.
            e.lineno = this.lineno;
            throw e;
        }

        // Reached only for a result of an unsupported type, such as an Integer; its toString
        // appears in the message.
        if (System.getProperty("language").equals("japanese")) {
            throw new PSException(this.lineno,
                    new StringBuffer("Javaプログラムからの返値が不正です(")
                    .append(result.toString()).append("がバインドされています)。")
                    .toString());
        } else {
            throw new PSException(this.lineno, new StringBuffer(
                    "The return value from a Java program is inaccurate.(")
                    .append(result.toString()).append(" is bound).")
                    .toString());
        }

    }

    private TafList makeStringList(final String string) {
        // Splits on newlines and returns the delimiters as tokens so that empty lines can be kept.
        // A text token consumes the newline after it, and a newline met where text was expected
        // stands for an empty line. For example, "a\n\nb" yields "a", "" and "b", while "a\n"
        // yields just "a".
        StringTokenizer st = new StringTokenizer(string, "\n", true);
        Vector vector = new Vector();
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            if (s.equals("\n")) {
                vector.add("");
            } else {
                vector.add(s);
                if (st.hasMoreTokens()) {
                    st.nextToken();
                }
            }
        }
        return (TafList.createFromVector(vector));
    }

    /**
     * lookup アクションを実行する
     *
     */
    private Value execLookup(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // Every attribute of the selector OAV must be a string. Each key and value pair becomes
        // one row of selector, filled in the order the keys enumerate, and the row count is taken
        // from oav.size().
        OAVdata oav = (OAVdata) arg1.newValue(varTable);
        if (oav == null) {
            errorUnbound(varTable, arg1);
        }
        String[][] selector = new String[oav.size()][2];
        int i = 0;
        Enumeration e = oav.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Value value = oav.getValue(key);
            if (value instanceof TafString) {
                selector[i][0] = key;
                selector[i][1] = ((TafString) value).getString();
                i++;
            } else {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1,
                            new StringBuffer("lookupの条件指定子")
                            .append(key)
                            .append("の属性値が文字列ではありません(")
                            .append(value).append("がバインドされています)。")
                            .toString());
                } else {
                    error(arg1,
                            new StringBuffer(
                                    "The attribute value of the condition specification child ")
                            .append(key)
                            .append(" of lookup is not a character sequence.(")
                            .append(value).append(" is bound)。")
                            .toString());
                }
            }
        }
        // ctrl.lookup returns rows of strings. Each row must have at least nine entries, mapped in
        // order to :name, :rname, :birthday, :birthplace, :environment, :function, :comment,
        // :origin and :type of a new agent OAV. A null result gives an empty list.
        Vector result = ctrl.lookup(selector);
        TafList list = new TafList(0);
        if (result != null) {
            Enumeration e1 = result.elements();
            while (e1.hasMoreElements()) {
                String[] data = (String[]) e1.nextElement();
                OAVdata agent = new OAVdata(0, "agent");
                agent.setValue(":name", new TafString(0, data[0]));
                agent.setValue(":rname", new TafString(0, data[1]));
                agent.setValue(":birthday", new TafString(0, data[2]));
                agent.setValue(":birthplace", new TafString(0, data[3]));
                agent.setValue(":environment", new TafString(0, data[4]));
                agent.setValue(":function", new TafString(0, data[5]));
                agent.setValue(":comment", new TafString(0, data[6]));
                agent.setValue(":origin", new TafString(0, data[7]));
                agent.setValue(":type", new TafString(0, data[8]));
                list.addElement(agent);
            }
        }
        // The result list is also written to standard output before being returned.
        System.out.println(list);
        return list;
    }

    /**
     * size アクションを実行する
     *
     */
    private Value execSize(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // arg1 must evaluate to a list, cast without a check. Its element count is returned as
        // decimal text, so a three-element list gives "3".
        TafList value = (TafList) arg1.newValue(varTable);
        if (value == null) {
            errorUnbound(varTable, arg1);
        }
        return (new TafString(0, (new Integer(value.size()).toString())));
    }

    /**
     * pack アクションを実行する
     *
     */
    private Value execPack(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {

        // pack needs a list made only of strings. They are passed as a String[] to
        // workmem.getFactList, whose result is returned directly.
        TafList value = (TafList) arg1.newValue(varTable);
        if (value == null) {
            errorUnbound(varTable, arg1);
        }

        if (!value.hasOnlyString()) {
            error(arg1,
                    new StringBuffer("リストの要素に文字列ではないものがあります(リストは ")
                    .append(value.toString())
                    .append(" です)。")
                    .toString());
        }

        String[] objs = value.toStringArray();
        return workmem.getFactList(objs);
    }

    /**
     * expand アクションを実行する
     *
     */
    private Value execExpand(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // Each element is cast to OAVdata and added as a fact, in list order. A non-OAV element
        // raises ClassCastException part way through, after the earlier elements were already
        // added.
        TafList value = (TafList) arg1.newValue(varTable);
        if (value == null) {
            errorUnbound(varTable, arg1);
        }
        for (int i = 0; i < value.size(); i++) {
            workmem.addFact((OAVdata) value.getValue(i));
        }
        return null;
    }

    /**
     * instantiate アクションを実行する
     *
     */
    private Value execInstantiate(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // Two forms are accepted: with :into, which must be a string, or else with both :from and
        // :name as strings. In either form :facts must be a list. The validated OAV goes to
        // ctrl.instantiate.
        OAVdata oav = (OAVdata) arg1.newValue(varTable);
        if (oav == null) {
            errorUnbound(varTable, arg1);
        }
        if (oav.hasKey(":into")) {
            Value into = oav.getValue(":into");
            if (!(into instanceof TafString)) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(oav)
                            .append("の :into の属性値が文字列ではありません(")
                            .append(into).append("です)。")
                            .toString());
                } else {
                    error(arg1, new StringBuffer(
                            "The attribute value of :into of ").append(oav)
                            .append(" is not a character sequence.")
                            .toString());
                }
            }
        } else {
            Value from = oav.getValue(":from");
            if (from == null) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(oav)
                            .append("に属性 :from がありません。").toString());
                } else {
                    error(arg1, new StringBuffer("Attribute :from is not in ")
                    .append(oav).append(".").toString());
                }
            }
            if (!(from instanceof TafString)) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(oav)
                            .append("の :from の属性値が文字列ではありません(")
                            .append(from).append("です)。")
                            .toString());
                } else {
                    error(arg1, new StringBuffer("The attribute value of :from of ")
                    .append(oav).append(" is not a character sequence.")
                    .toString());
                }
            }
            Value name = oav.getValue(":name");
            if (name == null) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(oav)
                            .append("に属性 :name がありません。").toString());
                } else {
                    error(arg1, new StringBuffer("Attribute :name is not in ")
                    .append(oav).append(".").toString());
                }
            }
            if (!(name instanceof TafString)) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1,
                            new StringBuffer()
                            .append(oav)
                            .append("の :name の属性値が文字列ではありません(")
                            .append(name).append("です)。")
                            .toString());
                } else {
                    error(arg1, new StringBuffer(
                            "The attribute value of :name of ").append(oav)
                            .append(" is not a character sequence.")
                            .toString());
                }
            }
        }
        // :facts is checked after either form, so it is required both with :into and with :from
        // and :name.
        Value facts = oav.getValue(":facts");
        if (facts == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("に属性 :facts がありません。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "Attribute :facts is not in ").append(oav)
                        .append(".").toString());
            }
        }
        if (!(facts instanceof TafList)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :facts の属性値がリストではありません(")
                        .append(facts).append("です)。").toString());
            } else {
                error(arg1, new StringBuffer(
                        "The attribute value of :facts of ").append(oav)
                        .append(" is not a list.").toString());
            }
        }
        String result = ctrl.instantiate(oav);
        return (new TafString(0, result));
    }

    /**
     * sleep アクションを実行する
     */
    private Value execSleep(final Hashtable varTable, final WorkMem workmem) {
        // The operand is parsed as milliseconds with Integer.parseInt outside the try block, so a
        // non-numeric string propagates NumberFormatException. Exceptions from Thread.sleep, such
        // as IllegalArgumentException for a negative time, are printed and ignored.
        TafString value = (TafString) arg1.newValue(varTable);
        if (value == null) {
            errorUnbound(varTable, arg1);
        }
        int time = Integer.parseInt(value.getString());
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * fetchall アクションを実行する
     */
    private Value execFetchAll(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        // Messages fetched from the controller are added to working memory as facts. The result is
        // their count as text, and "0" when the controller returns null.
        int count = 0;
        Vector messages = ctrl.fetchAll();
        if (messages != null) {
            Enumeration e = messages.elements();
            while (e.hasMoreElements()) {
                OAVdata msg = (OAVdata) e.nextElement();
                workmem.addFact(msg);
            }
            count = messages.size();
        }
        return (new TafString(Integer.toString(count)));
    }

    /**
     * toString アクションを実行する
     */
    private Value execToString(final Hashtable varTable, final WorkMem workmem) {

        // Only OAV data and lists are converted. For anything else str stays null and an error is
        // raised, so the returned TafString is never built from null.
        String str = null;
        Value value = arg1.newValue(varTable);
        if (value == null) {
            errorUnbound(varTable, arg1);
        }
        if (value instanceof OAVdata) {
            str = ((OAVdata) value).toString();
        }
        if (value instanceof TafList) {
            str = ((TafList) value).toString();
        }
        if (str == null) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, "toStringアクションの引数はOAVもしくはリストでなければなりません");
            } else {
                error(arg1, "The argument of toString action must be OAV or a list.");
            }
        }
        return new TafString(str);
    }

    /**
     * LoadBP アクションを実行する
     *
     */
    private Value execLoadBP(final Hashtable varTable, final Controller ctrl) {
        boolean success = false;
        // The file name is cast to TafString without a check. The boolean from ctrl.loadBP becomes
        // "SUCCESS" or "FAILED", and a PSException gets this action's line number.
        TafString value1 = (TafString) arg1.newValue(varTable);
        if (value1 == null) {
            errorUnbound(varTable, arg1);
        }
        try {
            success = ctrl.loadBP(value1.getString());
        } catch (PSException e) {
            e.lineno = this.lineno;
            throw e;
        }
        if (success) {
            return (new TafString(0, "SUCCESS"));
        } else {
            return (new TafString(0, "FAILED"));
        }
    }

    /**
     * StartBP アクションを実行する
     *
     */
    private Value execStartBP(final Controller ctrl) {
        // Asks the controller to start and reports "SUCCESS" or "FAILED", in the same way as
        // loadBP.
        boolean success = ctrl.startBP();
        if (success) {
            return (new TafString(0, "SUCCESS"));
        } else {
            return (new TafString(0, "FAILED"));
        }
    }

    private Value execActivate(final Hashtable varTable, final Controller ctrl) {
        Value value = arg1.newValue(varTable);
        String[] array = null;

        if (value == null) {
            errorUnbound(varTable, arg1);
        }

        // A single string becomes a one-element array. A list must contain only strings and must
        // not be empty, and any other value is rejected, so array is set whenever activateRuleset
        // is called.
        if (value instanceof TafString) {
            array = new String[1];
            array[0] = ((TafString) value).getString();
        } else if (value instanceof TafList) {
            TafList list = (TafList) value;
            if (!list.hasOnlyString()) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer(arg1.toString())
                    .append("に文字列以外の要素が含まれています(")
                    .append(arg1.toString()).append("=")
                    .append(list.toString()).append(")。")
                    .toString());
                } else {
                    error(arg1, new StringBuffer(
                            "Elements other than a character sequence are contained in ")
                            .append(arg1.toString()).append(".(")
                            .append(arg1.toString()).append("=")
                            .append(list.toString()).append(")。")
                            .toString());
                }
            } else if (list.size() == 0) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(arg1)
                            .append("にルールセットが指定されていません(空です)。").toString());
                } else {
                    error(arg1, new StringBuffer("The rule set is not specified to be ")
                    .append(arg1).append(".(Empty)。").toString());
                }
            } else {
                array = list.toStringArray();
            }
        } else {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer(arg1.toString())
                .append("は文字列あるいはリストを指定する必要があります(").append(value)
                .append("がバインドされています)。").toString());
            } else {
                error(arg1, new StringBuffer(arg1.toString())
                .append(" needs to specify a character sequence or a list.(")
                .append(value).append(" is bound).").toString());
            }
        }
        // activateRuleset returns null when every requested rule set is available. Otherwise it
        // returns the available ones and the error lists both sides; for example, requested a, b
        // with available a, c gives a message naming (a, b) and (a, c).
        String[] res = ctrl.activateRuleset(array);
        if (res != null) {
            StringBuffer buf = new StringBuffer();
            buf.append("指定されたルールセット(");
            buf.append(array[0]);
            for (int i = 1; i < array.length; i++) {
                buf.append(new StringBuffer(", ").append(array[i]).toString());
            }
            buf.append(")のいくつかは、現在利用できるルールセット(");
            buf.append(res[0]);
            for (int i = 1; i < res.length; i++) {
                buf.append(new StringBuffer(", ").append(res[i]).toString());
            }
            buf.append(")に含まれていません。");
            error(arg1, buf.toString());
            return null;
        }
        return null;
    }

    private Value execInclude(final Hashtable varTable, final Controller ctrl) {
        OAVdata oav = (OAVdata) arg1.newValue(varTable);
        if (oav == null) {
            errorUnbound(varTable, arg1);
        }

        String filename = null;
        // :file is required and must be a string; a missing attribute gives null, which fails the
        // instanceof test and raises the error.
        Value file = oav.getValue(":file");

        if (!(file instanceof TafString)) {
            if (System.getProperty("language").equals("japanese")) {
                error(arg1, new StringBuffer().append(oav)
                        .append("の :file の属性値が文字列ではありません(")
                        .append(file).append(" が")
                        .append("バインドされています。").toString());
            } else {
                error(arg1, new StringBuffer("The attribute value of :file of ")
                .append(oav).append(" is not a character sequence.(")
                .append(file).append(" is bound).").toString());
            }
        } else {
            filename = ((TafString) file).getString();
        }


        String envname = null;
        // :from is optional; when present it must be a string and is passed as envname, otherwise
        // envname stays null.
        Value from = oav.getValue(":from");
        if (from != null) {
            if (!(from instanceof TafString)) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(oav)
                            .append("の :from の属性値が文字列ではありません(")
                            .append(from).append(" が")
                            .append("バインドされています。").toString());
                } else {
                    error(arg1, new StringBuffer("The attribute value of :from of ")
                    .append(oav).append(" is not a character sequence.(")
                    .append(from).append(" is bound).").toString());
                }
            } else {
                envname = ((TafString) from).getString();
            }
        }

        String letter = null;
        // :when is optional; when present it must be exactly r, rw, w or wr, and letter stays null
        // otherwise.
        Value when = oav.getValue(":when");
        if (when != null) {
            if (!(when instanceof TafString)) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(oav)
                            .append("の :when の属性値が文字列ではありません(")
                            .append(when).append(" が")
                            .append("バインドされています。").toString());
                } else {
                    error(arg1, new StringBuffer("The attribute value of :when of ")
                    .append(oav).append(" is not a character sequence.(")
                    .append(when).append(" is bound).").toString());
                }
            } else {
                letter = ((TafString) when).getString();
                if (!(letter.equals("r") ||
                        letter.equals("rw") ||
                        letter.equals("w") ||
                        letter.equals("wr"))) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer().append(oav)
                                .append("の :whenの属性値がまちがえています(")
                                .append(when).append(" が")
                                .append("バインドされています。").toString());
                    } else {
                        error(arg1, new StringBuffer().append(oav)
                                .append("The attribute value of :whenの of ")
                                .append(oav).append(" has mistaken.(")
                                .append(when).append(" is bound).").toString());
                    }
                }
            }
        }

        // The controller receives the file, environment and mode plus the operand's line number. A
        // null result is reported as "FALSE".
        String result = ctrl.includeRuleset(filename, envname, letter, arg1.lineno);

        if (result == null) {
            result = "FALSE";
        }
        return (new TafString(0, result));
    }

    private Value execAlarm(final Hashtable varTable, final Controller ctrl) {
        // An alarm OAV either cancels, when it has :cancel, or schedules its :content using :at,
        // :after or :every. In the cancel form the other attributes are not read.
        OAVdata oav = (OAVdata) arg1.newValue(varTable);

        if (oav == null) {
            errorUnbound(varTable, arg1);
        }
        Value result = null;

        Value value = null;
        long sleeptime = 0;
        Value content = null;

        if ((value = oav.getValue(":cancel")) != null) {
            if (!(value instanceof TafString)) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(arg1)
                            .append("の :cancel の属性値が文字列ではありません(")
                            .append(value).append(" が")
                            .append("バインドされています。").toString());
                } else {
                    error(arg1, new StringBuffer("The attribute value of :cancel of ")
                    .append(arg1).append(" is not a character sequence.(")
                    .append(value).append(" is bound).").toString());
                }
            }

            String s = ((TafString) value).getString();
            // :cancel accepts "all" or any string that starts with "alarm", which by the error
            // text is an alarm ID. The controller's String[] answer becomes a list.
            if (s.equals("all") || s.startsWith("alarm")) {
                // まぁ、正しい
            } else {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer(":cancelの後はallあるいはアラームIDを表す文字列が必要です(")
                            .append(s).append("が指定されています)。").toString());
                } else {
                    error(arg1, new StringBuffer(
                            "The character sequence showing all or Alarm ID is required for after :cancel.(")
                            .append(s).append("is specified).").toString());
                }
            }

            String[] array = ctrl.setAlarm(":cancel", 0, s);
            result = TafList.createFromArray(array);
        } else {
            // :content must be OAV data or a list, and its toString text is what setAlarm receives
            // for every scheduling form.
            content = oav.getValue(":content");
            if (!(content instanceof OAVdata) && !(content instanceof TafList)) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(arg1)
                            .append("の :content の属性値がOAV型データではありません(")
                            .append(content).append(" が")
                            .append("バインドされています。").toString());
                } else {
                    error(arg1, new StringBuffer(
                            "The attribute value of :contentcel of ")
                            .append(arg1).append(" is not a OAV data.(")
                            .append(content).append(" is bound).")
                            .toString());
                }
            }

            String[] resultString = null;

            if ((value = oav.getValue(":at")) != null) {
                if (!(value instanceof TafString)) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer().append(arg1)
                                .append("の :at の属性値が時刻の形式(HH:MM:SS)では")
                                .append("ありません(").append(value)
                                .append("がバインドされています)。").toString());
                    } else {
                        error(arg1, new StringBuffer("The attribute value of at of ")
                        .append(arg1).append(" is not form 'HH:MM:SS' of time.(")
                        .append(value).append(" is bound).").toString());
                    }
                }
                String hhmmss = ((TafString) value).getString();
                StringTokenizer st = new StringTokenizer(hhmmss, ":");
                // :at must have exactly three colon-separated fields, each an integer in the range
                // 0-23, 0-59 or 0-59. "12:30", "24:00:00" and "ab:00:00" are all rejected.
                if (st.countTokens() != 3) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer(
                                ":at の属性値が時刻の形式(HH:MM:SS)ではありません(").append(value)
                                .append("がバインドされています)。").toString());
                    } else {
                        error(arg1, new StringBuffer("The attribute value of at of ")
                        .append(arg1).append(" is not form 'HH:MM:SS' of time.(")
                        .append(value).append(" is bound).").toString());
                    }
                }
                try {
                    int hh = Integer.parseInt(st.nextToken());
                    int mm = Integer.parseInt(st.nextToken());
                    int ss = Integer.parseInt(st.nextToken());
                    if (hh < 0 || 23 < hh || mm < 0 || 59 < mm || ss < 0 || 59 < ss) {
                        if (System.getProperty("language").equals("japanese")) {
                            error(arg1, new StringBuffer(
                                    ":at の属性値が時刻の形式(HH:MM:SS)ではありません(").append(value)
                                    .append("がバインドされています)。").toString());
                        } else {
                            error(arg1, new StringBuffer("The attribute value of at of ")
                            .append(arg1).append(" is not form 'HH:MM:SS' of time.(")
                            .append(value).append(" is bound).").toString());
                        }
                    }

                    Date date1 = new Date();
                    long millis1 = date1.getTime();

                    // The target is today's date with the given clock time, and one day is added
                    // if that is already past. For example, at 23:00:00 with :at "01:30:00",
                    // today's 01:30 is earlier, so tomorrow's is used and sleeptime is 9,000,000
                    // ms (2.5 hours).
                    Calendar calendar2 = new GregorianCalendar();
                    calendar2.setTime(date1);

                    calendar2.set(Calendar.HOUR_OF_DAY, hh);
                    calendar2.set(Calendar.MINUTE, mm);
                    calendar2.set(Calendar.SECOND, ss);

                    //  現在日付から計算
                    Date date2 = calendar2.getTime();
                    long millis2 = date2.getTime();

                    // 現在時刻より前の時刻が指定されていれば、
                    // +1日して計算
                    if (date2.before(date1)) {
                        calendar2.add(Calendar.DATE, 1);
                        date2 = calendar2.getTime();
                        millis2 = date2.getTime();
                    }

                    sleeptime = millis2 - millis1;

                } catch (NumberFormatException e) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer(
                                ":at の属性値が時刻の形式(HH:MM:SS)ではありません(").append(value)
                                .append("がバインドされています)。").toString());
                    } else {
                        error(arg1, new StringBuffer("The attribute value of at of ")
                        .append(arg1).append(" is not form 'HH:MM:SS' of time.(")
                        .append(value).append(" is bound).").toString());
                    }
                }

                // :at is scheduled as an :after alarm using the computed delay in milliseconds.
                resultString = ctrl.setAlarm(":after", sleeptime, content.toString());
            }

            // :after must be a non-negative millisecond count parsed as a long: "0" is accepted,
            // while "-5" and "abc" are rejected.
            if ((value = oav.getValue(":after")) != null) {
                if (!(value instanceof TafString)) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer()
                                .append(arg1)
                                .append(
                                "の :after の属性値がミリ秒を表す文字列では")
                                        .append("ありません(")
                                        .append(value)
                                        .append("がバインドされています)。")
                                        .toString());
                    } else {
                        error(arg1, new StringBuffer(
                                "In the character sequence to which the attribute value of ':after' of ")
                                .append(arg1).append(" expresses a milli second(")
                                .append(value).append(" is bound).").toString());
                    }
                }
                String msec = ((TafString) value).getString();
                try {
                    sleeptime = Long.parseLong(msec);
                } catch (NumberFormatException e) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer()
                                .append(arg1)
                                .append(
                                "の :after の属性値がミリ秒を表す文字列では")
                                        .append("ありません(")
                                        .append(value)
                                        .append("がバインドされています)。")
                                        .toString());
                    } else {
                        error(arg1, new StringBuffer(
                                "In the character sequence to which the attribute value of ':after' of ")
                                .append(arg1).append(" expresses a milli second(")
                                .append(value).append(" is bound).").toString());
                    }
                }

                if (sleeptime < 0) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer()
                                .append(arg1)
                                .append(
                                "の :after の属性値がミリ秒を表す文字列では")
                                        .append("ありません(")
                                        .append(value)
                                        .append("がバインドされています)。")
                                        .toString());
                    } else {
                        error(arg1, new StringBuffer(
                                "In the character sequence to which the attribute value of ':after' of ")
                                .append(arg1).append(" expresses a milli second(")
                                .append(value).append(" is bound).").toString());
                    }
                }

                resultString = ctrl.setAlarm(":after", sleeptime, content.toString());
            }

            // :every is validated the same way as :after and passed to setAlarm with the kind
            // ":every" and sleeptime in milliseconds.
            if ((value = oav.getValue(":every")) != null) {
                if (!(value instanceof TafString)) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer()
                                .append(arg1)
                                .append(
                                "の :every の属性値がミリ秒を表す文字列では")
                                        .append("ありません(")
                                        .append(value)
                                        .append("がバインドされています)。")
                                        .toString());
                    } else {
                        error(arg1, new StringBuffer(
                                "In the character sequence to which the attribute value of ':every' of ")
                                .append(arg1).append(" expresses a milli second(")
                                .append(value).append(" is bound).").toString());
                    }
                }
                String msec = ((TafString) value).getString();
                try {
                    sleeptime = Long.parseLong(msec);
                } catch (NumberFormatException e) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer()
                                .append(arg1)
                                .append(
                                "の :every の属性値がミリ秒を表す文字列では")
                                        .append("ありません(")
                                        .append(value)
                                        .append("がバインドされています)。")
                                        .toString());
                    } else {
                        error(arg1, new StringBuffer(
                                "In the character sequence to which the attribute value of ':every' of ")
                                .append(arg1).append(" expresses a milli second(")
                                .append(value).append(" is bound).").toString());
                    }
                }

                if (sleeptime < 0) {
                    if (System.getProperty("language").equals("japanese")) {
                        error(arg1, new StringBuffer()
                                .append(arg1)
                                .append(
                                "の :every の属性値がミリ秒を表す文字列では")
                                        .append("ありません(")
                                        .append(value)
                                        .append("がバインドされています)。")
                                        .toString());
                    } else {
                        error(arg1, new StringBuffer(
                                "In the character sequence to which the attribute value of ':every' of ")
                                .append(arg1).append(" expresses a milli second(")
                                .append(value).append(" is bound).").toString());
                    }
                }

                resultString = ctrl.setAlarm(":every", sleeptime, content.toString());
            }

            // At least one of :at, :after or :every must have been given.
            if (resultString == null) {
                if (System.getProperty("language").equals("japanese")) {
                    error(arg1, new StringBuffer().append(arg1)
                            .append("に :at、:after、:every のいずれもありません。").toString());
                } else {
                    error(arg1, new StringBuffer("There is none of :at, :after and :every in ")
                    .append(arg1).append(".").toString());
                }
            }
            // If several of :at, :after and :every are present, each schedules its own alarm and
            // only the last setAlarm result is kept. The first string of that result is returned.
            result = new TafString(0, resultString[0]);

        }
        return result;
    }

    private Value execRead(final Hashtable varTable, final WorkMem workmem, final Controller ctrl) {
        Object result = null;
        try {
            // Asks the user through a Swing input dialog, with a prompt naming this action's line
            // number. The typed text goes through resultConv, so a cancelled dialog, which returns
            // null, yields "TRUE".
            result = JOptionPane.showInputDialog(new StringBuffer(String.valueOf(this.lineno))
                    .append("行目: ベースプロセスの返り値を入力して下さい").toString());
        } catch (PSException e) {
            e.lineno = lineno;
            throw e;
        }
        return resultConv(result);
    }

    /**
     * 配列を String に変換する
     *
     */
    private String pArray(final Object[] args) {
        // Formats nested arrays as bracketed, comma-separated text. Strings print as they are,
        // Object[] elements recurse, and any other element is cast to Hashtable for pHash; for
        // example, {"x", {"y"}} gives "[x, [y]]".
        boolean empty = true;
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        int size = args.length;
        for (int i = 0; i < size; i++) {
            if (!empty) {
                buf.append(", ");
            }
            if (args[i] instanceof String) {
                buf.append(args[i]);
            } else if (args[i] instanceof Object[]) {
                buf.append(pArray((Object[]) args[i]));
            } else {
                buf.append(pHash((Hashtable) args[i]));
            }
            empty = false;
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * Hashtable を String に変換する
     *
     */
    private String pHash(final Hashtable args) {
        // Formats a Hashtable as {key=value, ...} in the table's enumeration order, recursing into
        // arrays and nested tables the same way pArray does; for example, a table holding k mapped
        // to "v" gives "{k=v}".
        boolean empty = true;
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        Enumeration e = args.keys();
        while (e.hasMoreElements()) {
            if (!empty) {
                buf.append(", ");
            }
            Object key = e.nextElement();
            Object val = args.get(key);
            if (val instanceof String) {
                buf.append(new StringBuffer().append(key).append("=")
                        .append(val).toString());
            } else if (val instanceof Object[]) {
                buf.append(new StringBuffer().append(key).append("=")
                        .append(pArray((Object[]) val)).toString());
            } else {
                buf.append(new StringBuffer().append(key).append("=")
                        .append(pHash((Hashtable) val)).toString());
            }
            empty = false;
        }
        buf.append("}");
        return buf.toString();
    }
}
