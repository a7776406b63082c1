package biz.landemex.configchecker.core;

import biz.landemex.configchecker.global.ExecutionContext;

import java.util.Stack;

/**
 * Maintains the structure of nested instruction files, that are processed by the
 * instruction executor. The primary purpose of this class is to display the name of
 * the currently processed instruction file at the progress dialog. For this reason
 * the stack methods are defined protected.
 */
public class InstructionSourceStack {

	// ========================================================================
	// Instance Data
	// ========================================================================

	private ExecutionContext context = null;
	protected ExecutionContext getContext(){
		return context;
	}
	protected void setContext(ExecutionContext newValue){
		context = newValue;
	}

	/**
	 * Holds the source names as Strings; the top is the source currently being processed.
	 */
	private Stack nameStack = new Stack();
    protected Stack getNameStack(){
		return nameStack;
	}
	protected void setNameStack(Stack newValue){
		nameStack = newValue;
	}

	// ========================================================================
	// Constructors
	// ========================================================================

	/**
	 * Creates a new stack for the given execution context.
	 *
	 * @param executionContext the current execution context
	 */
	public InstructionSourceStack(ExecutionContext executionContext){
		setContext(executionContext);
	}

	// ========================================================================
	// Methods
	// ========================================================================

	/**
	 * Starts reporting on a new source of instructions (e.g. a file with instructions or
	 * a group of instruction inside a task).
	 *
	 * @param name a name representing the source
	 */
	public void startInstructions(String name){
		// A null name is pushed as an empty name, so the paired finishedInstructions pops it and
		// not the enclosing source's name.
		push(name == null ? "" : name);
		showNameInProgressMonitor();
	}

	/**
	 * Finished reporting on an instruction source.
	 */
	public void finishedInstructions(){
		// pop returns "" on an empty stack, so an extra finish call does not throw.
		pop();
		showNameInProgressMonitor();
	}

	protected void showNameInProgressMonitor(){
		// Only progress level 1 is updated. An empty stack shows an empty line.
		getContext().showProgressLevel_1(peek());
	}

	/**
	 * Pushes the given string value on top of the stack of instruction file names.
	 *
	 * @param name the file name to be added to the stack of file names
	 */
	protected void push(String name){
		getNameStack().push(name);
	}

	/**
	 * Returns the name on top of the stack.
	 * If the stack is empty, then an empty strign will be returned.
	 *
	 * @return the name on top of the stack
	 */
	protected String peek(){
		if (getNameStack().isEmpty()){
			return "";
		}
		return (String)getNameStack().peek();
	}

	/**
	 * Removes the name on top of the stack and returns the name.
	 * If the stack is empty, then an empty strign will be returned.
	 *
	 * @return the name on top of the stack
	 */
	protected String pop(){
		if (getNameStack().isEmpty()){
			return "";
		}
		return (String)getNameStack().pop();
	}
}
