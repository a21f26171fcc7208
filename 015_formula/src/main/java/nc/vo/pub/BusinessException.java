/*
 * A checked exception whose four constructors pass message and cause unchanged to Exception.
 */
package nc.vo.pub;

/**
 * 业务异常，公式异常的基类
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException() {
		super();
	}

	public BusinessException(String msg) {
		super(msg);
	}

	public BusinessException(Throwable e) {
		super(e);
	}

	public BusinessException(String msg, Throwable e) {
		super(msg, e);
	}
}
