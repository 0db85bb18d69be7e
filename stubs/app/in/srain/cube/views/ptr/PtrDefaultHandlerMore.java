package in.srain.cube.views.ptr;

/**
 * Stand-in for the load-more variant of ultra-ptr, which is not served: PtrDefaultHandler with a
 * callback for pulling up at the end of the list. PtrLoadMoreFrameLayout calls it.
 */
public abstract class PtrDefaultHandlerMore extends PtrDefaultHandler {

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
