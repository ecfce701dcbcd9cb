/*
 * Runs one weather overlay as a Vector of ActionItem particles whose x and y are kept at ten times
 * their drawn coordinates. The constructor sets the particle count and loads sprites by type, then
 * scatters particles above the camera. Each frame, update moves the particles and respawns any
 * that pass a bottom limit, and draw renders them after translating by the camera. Wind strength,
 * direction and gust timer are static, so every instance shares them. Once the base class reports
 * stopping, respawn removes particles instead, and the effect deactivates itself when the list is
 * empty; type 2 also drops five particles per elapsed second.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;

// 天气粒子效果
public final class WeatherEffect extends Effect
{
    // 雪花图片
    private static FrameImage snowSprite;
    // cobay 帧图片
    private static FrameImage cobaySprite;
    // 粒子列表
    private Vector particles = new Vector();
    // 风力等级
    private static int speedLevel = 5;
    // 粒子数量
    private int count = 0;
    // 已过秒数阈值
    public int lapseSeconds;
    // 开始时间戳(秒)
    private int startTime;
    // 强风持续计数器
    private static int surgeTimer;
    // 风向
    private static int windDirection = GameUtil.randomChoice(1, -1);
    // 天气类型
    private byte type = 0;
    // 动画编号(类型 2)
    public int animationId = -1;
    
    // 停用天气效果
    public final void deactivate() {
        // 调用基类停用方法
        super.deactivate();
    }
    
    // 绘制天气粒子
    public final void draw(final Graphics g) {
        // 绘制前准备
        Display2.resetGraphics(g);
        // 应用摄像头偏移
        g.translate(-Camera.getInstance().x, -Camera.getInstance().y);
        // 根据天气类型绘制不同效果
        switch(this.type) {
            // Type 0 streaks ignore Layout.scale: each is a 1-pixel-wide bar slotHeight + 1 tall.
            // The parallax term adds camera x * (2 - slotHeight) * 20 / 120, which is a third of
            // the camera x for slotHeight 0, nothing for slotHeight 2 and minus a sixth for
            // slotHeight 3.
            case 0: {
                // 绘制线状粒子
                // 设置颜色值
                g.setColor(14540253);
                // 遍历粒子
                for(int i = 0; i < this.count; ++i) {
                    // 获取当前粒子
                    final ActionItem particle = (ActionItem)this.particles.elementAt(i);
                    // 按视差绘制粒子
                    g.fillRect(Camera.getInstance().x * ((2 - particle.slotHeight) * 20) / 120 + particle.x / 10, particle.y / 10, 1, particle.slotHeight + 1);
                }
                break;
            }
            // Type 1 skips particles left of, right of or above the view, but not below it. The
            // frame is flags / (count / 4); with count 24, count / 4 is 6 and flags up to 23 gives
            // frame 3.
            case 1: {
                // 绘制 cobay 帧动画
                // 遍历粒子
                for(int j = 0; j < this.count; ++j) {
                    ActionItem particle2;
                    // 只绘制可视区域内的粒子
                    if((particle2 = (ActionItem)this.particles.elementAt(j)).x * Layout.scale / 10 > Camera.getInstance().x && particle2.x * Layout.scale / 10 < Camera.getInstance().x + Display2.screenWidth && particle2.y * Layout.scale / 10 > Camera.getInstance().y) {
                        // 绘制当前帧
                        WeatherEffect.cobaySprite.drawFrame(particle2.flags / (particle2.count / 4), particle2.x * Layout.scale / 10, particle2.y * Layout.scale / 10, 0, 3, g);
                    }
                }
                break;
            }
            case 2: {
                // 绘制动画粒子
                if(animationId == -1) {
                    // Nothing is drawn until animationId, a public field that starts at -1, is
                    // set.
                    return;
                }
                // A null animation still lets the index counter advance below.
                final Animation animation = Catalog.getAnimation(animationId);
                // 遍历粒子
                for(int k = 0; k < this.count; ++k) {
                    // 获取当前粒子
                    final ActionItem current = (ActionItem)this.particles.elementAt(k);
                    // The frame index advances on every draw, including for particles outside the
                    // view.
                    // 更新动画帧
                    ++current.index;
                    // 检查粒子是否在可视区域内
                    if(current.x * Layout.scale / 10 > Camera.getInstance().x && current.x * Layout.scale / 10 < Camera.getInstance().x + Display2.screenWidth && current.y * Layout.scale / 10 > Camera.getInstance().y && current.y * Layout.scale / 10 < Camera.getInstance().y + Display2.screenHeight) {
                        // Unlike types 1 and 3, this visibility test also checks the bottom edge.
                        if(animation != null) {
                            // 重置动画帧
                            if(current.index >= animation.frames.length) {
                                // The index wraps only here, for visible particles; an off-screen
                                // particle keeps counting up and is reset the next time it is
                                // visible.
                                current.index = 0;
                            }
                            // 绘制动画
                            animation.draw(g, current.x / 10, current.y / 10, current.index);
                        }
                        // 循环计数
                        ++current.kind;
                        // kind cycles from 0 to 19, starting from the random value the constructor
                        // gave it.
                        if(current.kind >= 20) {
                            current.kind = 0;
                        }
                    }
                }
                break;
            }
            case 3: {
                // 绘制雪花效果
                // 遍历粒子
                for(int l = 0; l < this.count; ++l) {
                    // The sprite row is 2 - slotHeight, so a larger slotHeight draws a lower row.
                    ActionItem particle4;
                    // 只绘制可视区域内的粒子
                    if((particle4 = (ActionItem)this.particles.elementAt(l)).x * Layout.scale / 10 > Camera.getInstance().x && particle4.x * Layout.scale / 10 < Camera.getInstance().x + Display2.screenWidth && particle4.y * Layout.scale / 10 > Camera.getInstance().y) {
                        // 绘制雪花
                        WeatherEffect.snowSprite.drawRow(2 - particle4.slotHeight, particle4.x * Layout.scale / 10, particle4.y * Layout.scale / 10, 0, g);
                    }
                }
                break;
            }
        }
    }
    
    // 更新天气效果状态
    public final void update() {
        // n stays 1 except on frames where frameCount % 6 is 3, so a gust can only start on
        // those frames, and only while speedLevel is at its base of 5.
        int n = 1;
        // 每6帧随机取一次
        if(Display2.frameCount % 6 == 3) {
            n = GameUtil.randomInt(15);
        }
        // 随机增加风力
        if(n == 0 && WeatherEffect.speedLevel == 5) {
            // A gust lifts speedLevel above 5 by a random amount and holds it for 50 plus a random
            // number of frames. The speedLevel == 5 test stops a new gust from starting until the
            // last one has fully decayed.
            WeatherEffect.speedLevel = 5 + GameUtil.randomInt(20);
            WeatherEffect.surgeTimer = 50 + GameUtil.randomInt(100);
        }
        // 更新持续计时器
        if(WeatherEffect.surgeTimer > 0) {
            --WeatherEffect.surgeTimer;
        }
        // 计时器结束后逐渐恢复正常风力
        if(WeatherEffect.surgeTimer == 0 && WeatherEffect.speedLevel > 5 && Display2.frameCount % 4 == 2) {
            // After surgeTimer reaches zero, the level drops by one every fourth frame, so a level
            // of 20 takes about 60 frames to return to 5.
            --WeatherEffect.speedLevel;
        }
        // 根据天气类型更新粒子位置
        switch(this.type) {
            // Each frame y gains (slotHeight + 1) * 15 + (3 - slotHeight) * 3: 24 for slotHeight
            // 0, 60 for slotHeight 3. x gains (slotHeight + 1) << 2, because + binds before <<.
            // Type 0 ignores the wind. The respawn limit is relative to the camera: slotHeight 3
            // respawns 50 pixels above the screen bottom, slotHeight 0 respawns 200 above it.
            case 0: {
                // 线状粒子更新
                // 遍历粒子
                for(int i = 0; i < this.count; ++i) {
                    // 获取当前粒子
                    final ActionItem item = (ActionItem)this.particles.elementAt(i);
                    // 更新垂直位置
                    item.y += (item.slotHeight + 1) * 15 + (3 - item.slotHeight) * 3;
                    // 计数递增
                    ++item.slotX;
                    // 更新水平位置
                    item.x += item.slotHeight + 1 << 2;
                    // 检查是否超出底部
                    if(item.y / 10 > Camera.getInstance().y + Display2.screenHeight - (4 - item.slotHeight) * 50) {
                        // 重置粒子
                        this.respawn(item);
                    }
                    // 按视差计算的水平偏移
                    final int n2 = Camera.getInstance().x * ((2 - item.slotHeight) * 20) / 120;
                    // When the parallaxed x leaves the view by more than 10 pixels on either side,
                    // it shifts by screenWidth + 20 pixels (times 10 in stored units). Type 0
                    // therefore stays within the camera's width instead of the whole map.
                    if(item.x / 10 + n2 < Camera.getInstance().x - 10) {
                        // 过屏到右边
                        item.x += (Display2.screenWidth + 20) * 10;
                    }
                    if(item.x / 10 + n2 > Camera.getInstance().x + Display2.screenWidth + 10) {
                        // 过屏到左边
                        item.x -= (Display2.screenWidth + 20) * 10;
                    }
                }
                break;
            }
            // Cobay particles fall a fixed 10 stored units per frame and drift slotY * 10 plus the
            // shared wind, with slotY chosen from -1 and 1. Their bottom limit is the map's pixel
            // height, not the camera, minus (4 - slotHeight) * 20.
            case 1: {
                // cobay 粒子更新
                // 遍历粒子
                for(int i = 0; i < this.count; ++i) {
                    // 获取当前粒子
                    final ActionItem item = (ActionItem)this.particles.elementAt(i);
                    // 更新垂直位置
                    item.y += 10;
                    // 更新水平位置
                    item.x += item.slotY * 10 + WeatherEffect.speedLevel * WeatherEffect.windDirection;
                    // 更新帧编号
                    ++item.flags;
                    // Wrapping at the particle's own count keeps the frame formula in draw within
                    // range.
                    if(item.flags >= item.count) {
                        item.flags = 0;
                    }
                    // 检查是否超出底部
                    if(item.y / 10 > MapData.mapRows * MapData.tileSize - (4 - item.slotHeight) * 20) {
                        // 重置粒子
                        this.respawn(item);
                    }
                }
                break;
            }
            case 2: {
                // 动画粒子更新
                // 每过一秒移除5个粒子,全部移除后停用
                if(System.currentTimeMillis() / 1000L - this.startTime > this.lapseSeconds) {
                    // lapseSeconds counts the seconds already handled. Each time the clock passes
                    // startTime + lapseSeconds, it rises by one and five particles are dropped. It
                    // rises only once per update, so a long pause is caught up over later frames.
                    ++this.lapseSeconds;
                    for(byte j = 0; j < 5; ++j) {
                        // Removal starts at index 0. Type 2 particles are sorted by slotHeight, so
                        // the smallest ones go first.
                        this.particles.removeElementAt(0);
                        this.count = this.particles.size();
                        if(this.count == 0) {
                            // If the list empties partway through the batch, the effect
                            // deactivates and returns at once, and the move loop never runs on an
                            // empty list.
                            super.deactivate();
                            return;
                        }
                    }
                }
                // 遍历粒子
                for(int i = 0; i < this.count; ++i) {
                    // 获取当前粒子
                    final ActionItem item = (ActionItem)this.particles.elementAt(i);
                    // Fall step is (slotHeight + 2) * 5 tenths: 10 for slotHeight 0, 20 for
                    // slotHeight 2. Drift is (slotHeight + 1) * 2 plus wind.
                    // 更新垂直位置
                    item.y += (item.slotHeight + 2) * 5;
                    // 更新水平位置
                    item.x += (item.slotHeight + 1 << 1) + WeatherEffect.speedLevel * WeatherEffect.windDirection;
                    // 检查是否超出底部
                    if(item.y / 10 > MapData.mapRows * MapData.tileSize - (4 - item.slotHeight) * 20) {
                        // 重置粒子
                        this.respawn(item);
                    }
                }
                break;
            }
            case 3: {
                // 雪花效果更新
                // 遍历粒子
                for(int l = 0; l < this.count; ++l) {
                    // 获取当前粒子
                    final ActionItem item = (ActionItem)this.particles.elementAt(l);
                    // Snow falls (slotHeight + 4) * 3 tenths per frame, 12 for slotHeight 0. Drift
                    // is (slotHeight + 1) * 2 because + binds before <<.
                    // 更新垂直位置
                    item.y += (item.slotHeight + 4) * 3;
                    // 更新水平位置
                    item.x += (item.slotHeight + 1 << 1) + WeatherEffect.speedLevel * WeatherEffect.windDirection;
                    // 检查是否超出底部
                    if(item.y / 10 > MapData.mapRows * MapData.tileSize - (4 - item.slotHeight) * 20) {
                        // 重置粒子
                        this.respawn(item);
                    }
                }
                break;
            }
        }
    }
    
    // 加载天气资源并初始化粒子
    public WeatherEffect(final int type, final int n) {
        // 存储天气类型
        this.type = (byte)type;
        // 设置粒子数量
        this.count = n * 10;
        // Types 0, 1 and 3 overwrite this count below, so only type 2 uses n.
        if(Layout.scale == 1) {
            this.count = n * 5;
        }
        // 记录开始时间
        this.startTime = (int)(System.currentTimeMillis() / 1000L);
        // 根据天气类型加载资源
        switch(type) {
            case 0: {
                // A 240x320 screen gives 76800 / 1000 + 50 = 126 streaks.
                this.count = Display2.screenWidth * Display2.screenHeight / 1000 + 50;
                break;
            }
            case 1: {
                this.count = 30;
                // The cobay sprite is static and loaded once, between Music.begin and Music.end
                // with the loading message. The snow sprite in type 3 is reloaded for each new
                // effect.
                if(WeatherEffect.cobaySprite == null) {
                    Music.begin(Text.loadingMessage);
                    // 加载 cobay 图片
                    WeatherEffect.cobaySprite = FrameImage.load("cobay", 16 * Layout.scale, 10 * Layout.scale);
                    Music.end();
                }
                break;
            }
            case 3: {
                // 雪花效果
                this.count = Display2.screenWidth * Display2.screenHeight / 1000;
                // A 240x320 screen gives 76 flakes, with no added base.
                Music.begin(Text.loadingMessage);
                // 加载雪花图片
                WeatherEffect.snowSprite = FrameImage.load("tuyet", 5 * Layout.scale, 5 * Layout.scale);
                Music.end();
                break;
            }
        }
        // 创建粒子列表
        for(int i = 0; i < this.count; ++i) {
            // Start heights range from two screen heights above the camera top down toward the
            // camera top, so particles enter the view gradually. x spans the map width plus half a
            // screen on each side.
            final ActionItem item = new ActionItem(0, (Camera.getInstance().y - (Display2.screenHeight << 1) + GameUtil.randomInt(Display2.screenHeight << 1)) * 10);
            // 设置随机X位置
            item.x = (-Display2.screenWidth / 2 + GameUtil.randomInt(MapData.mapColumns * MapData.tileSize + Display2.screenWidth)) * 10;
            // 设置大小等级
            if(type != 3 && this.type != 2) {
                // Types 0 and 1 draw slotHeight from randomInt(4), types 2 and 3 from
                // randomInt(3). The test mixes the parameter type and the field this.type, which
                // hold the same value.
                item.slotHeight = GameUtil.randomInt(4);
            }
            else {
                item.slotHeight = GameUtil.randomInt(3);
            }
            // 设置帧周期
            item.count = 16 + (GameUtil.randomInt(3) << 2);
            // 设置水平偏移
            item.slotY = GameUtil.randomChoice(-1, 1);
            // 初始帧
            item.flags = GameUtil.randomInt(item.count);
            // 初始计数
            item.kind = (byte)GameUtil.randomInt(20);
            // item.count is 16 plus a multiple of 4, for example 24 when the random part is 2.
            // flags starts at a random frame within that cycle, so particles do not animate in
            // step.
            this.particles.addElement(item);
        }
        if(type == 2) {
            // 对粒子按大小排序
            for(int k = 0; k < this.particles.size() - 1; ++k) {
                // Type 2 is sorted by ascending slotHeight. Smaller, slower-falling particles come
                // first, so larger ones draw on top and the per-second removal takes smaller ones
                // first.
                ActionItem particle = (ActionItem)this.particles.elementAt(k);
                for(int result = k + 1; result < this.particles.size(); ++result) {
                    final ActionItem item2 = (ActionItem)this.particles.elementAt(result);
                    if(particle.slotHeight > item2.slotHeight) {
                        this.particles.setElementAt(particle, result);
                        this.particles.setElementAt(item2, k);
                        // After a swap the smaller item sits at k and becomes the new comparison
                        // value, so position k ends up holding the minimum of the remaining
                        // elements.
                        particle = item2;
                    }
                }
            }
        }
    }
    
    // 重置粒子位置
    private void respawn(final ActionItem actionItem) {
        // 停止中则移除粒子,否则放回顶部
        if(super.stopping) {
            // 移除粒子
            this.particles.removeElement(actionItem);
            // count is refreshed because every update and draw loop uses it as its bound.
            this.count = this.particles.size();
            if(this.particles.size() == 0) {
                // Removing the last particle while stopping ends the effect through the base
                // class.
                super.deactivate();
                return;
            }
        }
        else {
            // 重置粒子位置
            actionItem.y = (Camera.getInstance().y - Display2.canvasHeight + GameUtil.randomInt(Display2.screenHeight << 1)) * 10;
            // Respawn y starts canvasHeight above the camera top, not the two-screen offset used at
            // creation.
            actionItem.x = (-Display2.screenWidth / 2 + GameUtil.randomInt(MapData.mapColumns * MapData.tileSize + Display2.screenWidth)) * 10;
        }
    }
}
