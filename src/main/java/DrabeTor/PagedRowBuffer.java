package DrabeTor;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** 有两种模式：
 * MODE_SINGLE:单线程模式，写入的页号由调用方指定
 * MODE_SEQUENTIAL:顺序并发模式，写入的页号由内部写游标按顺序分配。
 */
public class PagedRowBuffer implements RowSink, RowSource
{
    /** 单线程模式 */
    public static final int MODE_SINGLE = 1;

    /** 顺序并发模式 */
    public static final int  MODE_SEQUENTIAL = 2;

    /**
     * Any value other than MODE_SEQUENTIAL behaves as MODE_SINGLE.
     */
    private int mode;

    /** 调试用日志 */
    private Schema logger;

    /** 当前读取的位置 */
    private AtomicInteger readCursor;

    /** 当前写入的位置 */
    private AtomicInteger writeCursor;

    /** 页槽数量 */
    private int pageCount;

    /** 页槽数组 */
    private PageSlot[] slots;

    /** 页槽空闲状态 */
    private static final int STATE_IDLE  = 0;

    /** 页槽就绪状态 */
    private static final int STATE_READY = 1;

    /** 创建一个条带。
     * @param pageCount 条带中页的数量。
     * @param mode 条带模式。可能是 MODE_SINGLE 、或 MODE_SEQUENTIAL。
     * @param logger 用于调试线程的日志器
     * */
    public PagedRowBuffer(int pageCount, int mode, Schema logger)
    {
        this.mode = mode;
        // pageCount must be positive. Zero makes the % and / in takePage and storePage throw
        // ArithmeticException.
        this.pageCount = pageCount;
        this.logger = logger;
        this.readCursor = new AtomicInteger(0);
        this.writeCursor = new AtomicInteger(0);
        this.slots = new PageSlot[this.pageCount];
        for ( int i = 0; i < this.pageCount; i++ )
            this.slots[i] = new PageSlot(STATE_IDLE);
    }

    /** 将 dataset 的内容发布到指定的 page 中
     * @param page 发布的数据的 page 编号
     * @param dataset 要发布的数据集合
     * */
    @Override
    public void push(int page, List<ValueStore> dataset)
    {
        // 如果是顺序并发模式就取一个写页面序号，否则以外部指定序号为准
        if ( mode == MODE_SEQUENTIAL )
            page = writeCursor.getAndIncrement();

        // In MODE_SEQUENTIAL the caller's page is ignored, and pages are numbered 0, 1, 2 in push
        // order.
        storePage(page, dataset);
    }

    /** 将指定条带中的下一页数据取出
     * @param start 启动时间。用于测量所需的时间
     	@return 下一页的数据集合，未就绪时返回 null
     * */
    public List<ValueStore> pull(long start) throws ConversionException
    {
        return takePage(start);
    }

    /** 关闭条带
     * */
    @Override
    public void close() throws Exception
    {
        // After close, push and pull fail with NullPointerException because slots is null.
        slots = null;
    }

    /** 获取读取位置 */
    public int getReadCursor()
    {
        return readCursor.get();
    }

    /** 获取写入位置 */
    public int getWriteCursor()
    {
        return writeCursor.get();
    }

    /** 从条带中取出下一个页
     * @param start 启动时间。用于测量所需的时间
     	@return 如果成功则返回该页的数据集合，如果当前槽不处于就绪状态或循环号不一致则返回 null
     * */
    private List<ValueStore> takePage(long start) throws ConversionException
    {
        List<ValueStore> dataset = null;    // 方法返回值

        // 计算页的序号、槽位和循环号
        int page  = readCursor.get();
        // Page p uses slot p % pageCount in cycle p / pageCount. With 4 slots, page 9 uses slot 1
        // in cycle 2.
        int index = page % pageCount;
        int cycle = page / pageCount;

        // 进入同步区
        PageSlot slot = slots[index];
        // A read never blocks. If the page is not yet stored, it returns null and the read cursor
        // stays put.
        synchronized (slot)
        {
            // 如果页槽处于就绪状态且循环号一致，取走内容并将状态改为空闲
            // 否则直接返回 null
            if ( slot.state.get() == STATE_READY && slot.cycle == cycle)
            {
                // 从页槽取走这批数据集合
                dataset = slot.rows;

                // 推进页槽的循环号
                slot.cycle++;

                // 递增读取游标
                readCursor.getAndIncrement();

                // 修改状态标志为空闲
                slot.state.set(STATE_IDLE);

                // 通知所有等待线程：已经取走一组记录
                signalAll(slot);
            }
        }

        // 如果已经取出了一页数据就打印相关监测（包含耗时）信息
        if ( dataset != null )
        {
            long time = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("[Read] ").append("page [")
                .append(page).append(" ").append(index).append("/").append(cycle).append("]")
                .append(", rows[").append(slot.rows.size()).append("]")
                .append(", time [").append(time-start).append("].");
            if ( logger != null )
                logger.log(sb.toString(), 2);
        }
        return dataset;
    }

    /** 往条带中存入将被使用的页
     * @param goal 存入的数据的目标 page 编号
     * @param dataset 要存入的数据集合
     * */
    private void storePage(int goal, List<ValueStore> dataset)
    {
        // 计算页的序号
        int slotId = goal % pageCount; // slot index
        int cycle  = goal / pageCount; // cycle number

        // 打印相关监测信息
        StringBuilder sb = new StringBuilder();
        sb.append("[Download ] prepare push page [")
            .append(goal).append(", ").append(slotId).append("/").append(cycle).append("]")
            .append(", rows [").append(dataset.size()).append("]").append(".");
        if ( logger != null )
            logger.log(sb.toString(), 2);

        // 定位目标页槽
        PageSlot slot = slots[slotId];
        long time1 = System.currentTimeMillis();
        // A writer waits until the reader has taken every earlier cycle of this slot, so writes
        // stay at most pageCount pages ahead of reads. The wait has no overall limit; an interrupt
        // ends it, leaving the page unstored and the thread's interrupt flag set.
        synchronized (slot)
        {
            // 等待页槽空闲且循环号一致，每次最多等待 20 毫秒
            while ( cycle != slot.cycle || slot.state.get() != STATE_IDLE )
            {
                if ( Thread.currentThread().isInterrupted() )
                    return;
                await(slot, 20);
            }

            // 填充页槽，更新状态为就绪，允许读取线程取走数据
            slot.rows = dataset;
            slot.state.set(STATE_READY);
        }

        // 打印耗时和监测信息
        long time2 = System.currentTimeMillis();
        sb.setLength(0);
        sb.append("[Download ]")
            .append(" push page [").append(goal).append(", ").append(slotId).append("/").append(cycle).append("]")
            .append(" rows [").append(dataset.size()).append("]")
            .append(" time [").append(time2-time1).append("].");
        if ( logger != null )
            logger.log(sb.toString(), 2);
    }

    /** 在指定对象上等待
     * @param obj 申请锁和等待、通知的目标
     * @param timeout 最长等待的毫秒数
     * */
    private void await(Object obj, int timeout)
    {
        try
        {
            // The caller must hold obj's monitor; both callers do so inside synchronized (slot).
            // An interrupt restores the thread's flag, so the caller's loop can stop waiting.
            obj.wait(timeout);
        }
        catch ( InterruptedException e )
        {
            Thread.currentThread().interrupt();
        }
    }

    /** 唤醒在指定对象上等待的所有线程
     * @param obj 申请锁和等待、通知的目标
     * */
    private void signalAll(Object obj)
    {
        // Needs obj's monitor, as wait does.
        obj.notifyAll();
    }
}
