package com.pelvezo.mxlib.common;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @class mxLogger
 * @brief log 작업을 지원하는 Logger 클래스
 */
final public class mxLogger {

    /**
     * appLogToFile gates every file write from the level methods. It becomes true only after
     * logBuffer is opened in setLogFileOpen, and false when the directory or file cannot be made.
     */
    static private boolean appLogToFile = false;
    static private boolean useInfoLog = true;
    static private boolean useWarnLog = true;
    static private boolean useErrorLog = true;
    static private boolean useTraceLog = true;
    static private BufferedWriter logBuffer;

    static public void setUseTraceLog(boolean isUse) {

        useTraceLog = isUse;
    }

    static public void setUseInfoLog(boolean isUse) {

        useInfoLog = isUse;
    }

    static public void setUseWarnLog(boolean isUse) {

        useWarnLog = isUse;
    }

    static public void setUseErrorLog(boolean isUse){

        useErrorLog = isUse;
    }

    static public boolean getAppLogToFile(){

        return appLogToFile;
    }

    /**
     * Opens icube/LogFiles/yyyy-MM-dd-<logName>.log under external storage. Returns false if
     * storage is not mounted or the directory or file cannot be created. Errors from FileWriter
     * propagate to the caller.
     */
    static public boolean setLogFileOpen(String logName) throws Exception{

        Date                dataFormat  = new Date();
        SimpleDateFormat    dateFormat  = new SimpleDateFormat("yyyy-MM-dd");
        String              dateString  = dateFormat.format(dataFormat)+"-"+logName+".log";
        String              dirPath     = (Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "icube"+File.separator+"LogFiles");

        // When storage is unmounted, appLogToFile keeps whatever value it had before.
        if(Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) != 0){

            Log.w("mxLogger", "SD CARD is not mounted");
            return false;
        }else{

            File file = new File(dirPath);

            if(!file.exists()){

                if(!file.mkdirs()) {

                    appLogToFile = false;
                    Log.e("mxLogger", String.format("cannot make dir(%s) in setLogFileOpen", dirPath));
                    return false;
                }
            }

            // The date in the name is fixed when the file is opened, so entries written after
            // midnight still go to this file; each line carries only HH:mm:ss.
            file = new File(dirPath+"/"+dateString);
            if(!file.exists()){

                if(!file.createNewFile()){
                    appLogToFile = false;
                    Log.e("mxLogger", String.format("cannot make file in setLogFileOpen :%s", dirPath+"/"+dateString));
                    return false;
                }
            }
            // Append mode keeps earlier entries when the same day's file is reopened.
            logBuffer = new BufferedWriter(new FileWriter(file, true));
            appLogToFile = true;
        }
        return true;
    }

    /**
     * Requires a prior successful setLogFileOpen, otherwise logBuffer is null. appLogToFile is not
     * reset here, so level methods keep calling writeLogToFile, which ignores its exceptions.
     */
    static public void setLogFileClose() throws Exception {

        logBuffer.close();
    }

    /**
     * Object에 대한 Hash를 가져오는 함수
     * 지정된 Object가 Null일 경우 "null"이라는 스트링을 반환함
     * @param obj
     * @return
     */
    static public String getHashStr(Object obj) {
        // Uses hashCode(), so equal objects can give the same string.
        if(obj == null)
            return "null";
        else
            return Integer.toString(obj.hashCode());
    }

    /**
     * Function 호출시 코드 Position을 추출하여 형식화된 구조로 반환
     * @return CodePosition 형식화 된 구조
     */
    static public CodePosition getCodePosition() {
        return getCodePositionInternal();
    }

    /**
     * Function 호출시 코드 Position을 추출하여 형식화된 구조로 반환
     * 앞에 함수 한단계를 제외한 위치를 추출함
     * @return CodePosition 형식화된 구조
     */
    static private CodePosition getCodePositionInternal() {
        // Index 0 is this method and index 1 is the logger method that called it, so index 2 is
        // the caller's code. It must be called from exactly one wrapper level; another layer would
        // report the logger itself.
        StackTraceElement stackTrace[] = (new Throwable()).getStackTrace();
        StackTraceElement trace = stackTrace[2];

        CodePosition codePosition = new CodePosition();
        codePosition.className = trace.getClassName();
        // 46 is '.', so only the simple class name is kept, e.g. "com.pelvezo.mxlib.common.mxLogger"
        // becomes "mxLogger".
        codePosition.className = codePosition.className.substring(codePosition.className.lastIndexOf(46) + 1);
        codePosition.methodName = trace.getMethodName();
        codePosition.fileName = trace.getFileName();
        codePosition.lineNumber = trace.getLineNumber();

        return codePosition;
    }

    /**
     * Argument List를 formatting하여 하나의 String을 형성함
     * @param args Formatting할 ParameterList
     * @return Formatting이 적용된 String형식
     */
    static private String combineArgumentString(Object... args){
        // This is only the initial capacity; the builder grows past 100 characters.
        final int lenStr = 100;
        StringBuilder strArg = new StringBuilder(lenStr);

        // Each argument is bracketed and joined by ", ", e.g. ("a", null, 3) gives "[a], [null],
        // [3]".
        for(Object arg : args)
        {

            if(strArg.length() > 0)
                strArg.append(", ");

            if(arg == null)
                strArg.append("[null]");
            else
                strArg.append("[" + arg.toString() + "]");
        }

        return strArg.toString();
    }

    /**
     * Function 호출부분을 출력
     * @param TAG      TAG 명
     * @param args     argument list
     */
    static public void FUNCTION_CALL(String TAG, Object... args)
    {
        if(!useTraceLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        // args is null only when the caller passes an explicit null array; then the short format
        // without arguments is used.
        if(args != null && args.length > 0)
            Log.v(TAG, String.format("\t>> FUNC CALL   << - %s.%s (%s, %d) [%s]"
                    , codePosition.className
                    , codePosition.methodName
                    , codePosition.fileName
                    , codePosition.lineNumber
                    , combineArgumentString(args)));
        else
            Log.v(TAG, String.format("\t>> FUNC CALL   << - %s.%s (%s, %d)"
                    , codePosition.className
                    , codePosition.methodName
                    , codePosition.fileName
                    , codePosition.lineNumber));
    }

    /**
     * Function 함수가 시작할 경우 호출 로그가 찍힘
     * @param TAG      TAG 명
     * @param args     argument list
     */
    static public void FUNCTION_START(String TAG, Object... args)
    {
        if(!useTraceLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        if(args != null && args.length > 0)
            Log.v(TAG, String.format("\t FUNC START  >> - %s.%s (%s, %d) [%s]"
                    , codePosition.className
                    , codePosition.methodName
                    , codePosition.fileName
                    , codePosition.lineNumber
                    , combineArgumentString(args)));
        else
            Log.v(TAG, String.format("\tFUNC START >> - %s.%s (%s, %d)"
                    , codePosition.className
                    , codePosition.methodName
                    , codePosition.fileName
                    , codePosition.lineNumber));
    }

    /**
     * Function 함수의 마지막 부분을 호출되는 곳에 반환
     * @param TAG      TAG 명
     * @param args     argument list
     */
    static public void FUNCTION_RETURN(String TAG, Object... args)
    {
        if(!useTraceLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        if(args != null && args.length > 0)
            Log.v(TAG, String.format("\t__ FUNC RETURN << - %s.%s (%s, %d) [%s]"
                    , codePosition.className
                    , codePosition.methodName
                    , codePosition.fileName
                    , codePosition.lineNumber
                    , combineArgumentString(args)));
        else
            Log.v(TAG, String.format("\t__ FUNC RETURN << - %s.%s (%s, %d)"
                    , codePosition.className
                    , codePosition.methodName
                    , codePosition.fileName
                    , codePosition.lineNumber));
    }

    /**
     * 함수를 종료하고 다음 함수를 호출할때 해당 라인을 지시
     * @param TAG      TAG 명
     */
    static public void FUNCTION_RETURN_NEXT(String TAG)
    {
        if(!useTraceLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        Log.v(TAG, String.format("\t__ FUNC RETURN NEXT << - %s.%s (%s, %d)"
                , codePosition.className
                , codePosition.methodName
                , codePosition.fileName
                , codePosition.lineNumber));
    }

    /**
     * Trace Level Log를 출력
     * trace_mode가 enable된 상태에서만 기록되며 disable의 경우는 해당 로그는 출력되지 않는다
     *
     * @param TAG     TAG 명
     * @param args 변수인자 형식으로 사용되며 특별하게 사용하지 않아도 된다
     */
    static public void tracei(String TAG, Object... args) {

        if(!useTraceLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        if(args != null && args.length > 0)
            Log.v(TAG, String.format("[FUNCTION START] %s.%s (%s, %d)"
                    , codePosition.className
                    , codePosition.methodName
                    , codePosition.fileName
                    , codePosition.lineNumber));
        else
            Log.v(TAG, String.format("[FUNCTION START] %s.%s (%s, %d)"
                    , codePosition.className
                    , codePosition.methodName
                    , codePosition.fileName
                    , codePosition.lineNumber));
    }

    /**
     * Information Level Log를 출력
     * @param TAG 	 TAG 명
     */
    static public void i(String TAG) {

        if(!useInfoLog)
            return;
        
        CodePosition codePosition = getCodePositionInternal();
        String msg = String.format("[%s] (%s, %d)"
                , codePosition.methodName
                , codePosition.fileName
                , codePosition.lineNumber);
        Log.i(TAG, msg);

        // The file has no separate tag column, so the level letter and tag are written into the
        // line.
        if(appLogToFile)
            writeLogToFile("I:[" + TAG+ "] " + msg);
    }

    /**
     * Verbose Level Log를 출력
     * @param TAG 	 TAG 명
     */
    static public void v(String TAG) {

        if(!useInfoLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        String msg = String.format("[%s] (%s, %d)"
                , codePosition.methodName
                , codePosition.fileName
                , codePosition.lineNumber);
        Log.v(TAG, msg);

        if(appLogToFile)
            writeLogToFile("V:[" +TAG+"] "+msg);
    }

    /**
     * Warning Level Log를 출력
     * @param TAG 	 TAG 명
     */
    static public void w(String TAG) {

        if(!useInfoLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        String msg = String.format("[%s] (%s, %d)"
                , codePosition.methodName
                , codePosition.fileName
                , codePosition.lineNumber);
        Log.w(TAG, msg);

        if(appLogToFile)
            writeLogToFile("W:[" + TAG + "] " + msg);
    }

    /**
     * Error Level Log를 출력
     * @param TAG 	 TAG 명
     */
    static public void e(String TAG) {

        if(!useErrorLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        String msg = String.format("[%s] (%s, %d)"
                , codePosition.methodName
                , codePosition.fileName
                , codePosition.lineNumber);
        Log.e(TAG, msg);

        if(appLogToFile)
            writeLogToFile("E:[" + TAG + "] " + msg);
    }

    /**
     * Information Level Log를 출력
     * @param TAG 	 TAG 명
     * @param format String format
     * @param args 변수인자 형식으로 사용되며 Format에 대응하는 값을 넣어준다.
     */
    static public void i(String TAG, String format, Object... args)
    {
        if(!useInfoLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        // Only the method name is prefixed here. An unmatched '%' in format makes String.format
        // throw before anything is logged.
        String loginfo = String.format("[%s]", codePosition.methodName)+String.format(format, args);
        Log.i(TAG, loginfo);

        if(appLogToFile)
            writeLogToFile("I:["+TAG+"] "+loginfo);
    }

    /**
     * Verbose Level Log를 출력
     * @param TAG 	 TAG 명
     * @param format String format
     * @param args 변수인자 형식으로 사용되며 Format에 대응하는 값을 넣어준다.
     */
    static public void v(String TAG, String format, Object... args)
    {
        if(!useInfoLog)
            return;

        // This overload carries no code position, so it skips the stack walk.
        String loginfo = String.format(format, args);
        Log.v(TAG, loginfo);

        if(appLogToFile)
            writeLogToFile("V:["+TAG+"] "+loginfo);
    }

    /**
     * Warning Level Log를 출력
     * @param TAG 	 TAG 명
     * @param format String format
     * @param args 변수인자 형식으로 사용되며 Format에 대응하는 값을 넣어준다.
     */
    static public void w(String TAG, String format, Object... args) {

        if(!useWarnLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        // The position goes after the message, e.g. "msg [Foo.bar - Foo.java, 42]".
        String loginfo = String.format("%s [%s.%s - %s, %d]"
                , String.format(format, args)
                , codePosition.className
                , codePosition.methodName
                , codePosition.fileName
                , codePosition.lineNumber);
        Log.w(TAG, loginfo);

        if(appLogToFile)
            writeLogToFile("W:["+TAG+"] "+loginfo);
    }

    /**
     * Error Level Log를 출력
     * @param TAG 	 TAG 명
     * @param format String format
     * @param args 변수인자 형식으로 사용되며 Format에 대응하는 값을 넣어준다.
     */
    static public void e(String TAG, String format, Object... args)
    {
        if(!useErrorLog)
            return;

        CodePosition codePosition = getCodePositionInternal();
        String loginfo =
                String.format("%s [%s.%s - %s, %d]", String.format(format, args),
                        codePosition.className,
                        codePosition.methodName,
                        codePosition.fileName,
                        codePosition.lineNumber);
        Log.e(TAG, loginfo);

        if(appLogToFile)
            writeLogToFile("E:["+TAG+"] "+loginfo);
    }

    /**
     * 로그를 Sdcard파일로 적용하는 함수
     * [시간] - [로그]
     * @param log 파일에 쓰일 로그
     */
    static public void writeLogToFile(String log){
        // Any exception, including a null or closed logBuffer, is ignored, so logging never throws
        // to the caller.
        try{
            Date date = new Date();
            // A new formatter is created per call, so no SimpleDateFormat is shared across
            // threads; it is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String time = sdf.format(date);

            logBuffer.append(time+" - "+log);
            logBuffer.newLine();
            // Flushing every line keeps entries on disk if the process dies, at the cost of one
            // write per call.
            logBuffer.flush();

        }catch (Exception ex){
            // 파일 기록 실패는 무시함
        }
    }

    /**
     * Filled from StackTraceElement. fileName can be null and lineNumber negative when debug info
     * is absent.
     */
    static public class CodePosition{

        public String className;
        public String methodName;
        public String fileName;
        public int lineNumber;
    }
}
