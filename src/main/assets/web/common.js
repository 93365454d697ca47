// 各页面共用：通过App的htmlData接口取数据，以及几个显示用的小函数

var callbackSeq = 0;

// 调用 htmlData[method](参数..., 回调函数名)；App拿到数据后调用 回调函数名(JSON文本)，失败时 回调函数名(null, 2或3)
function request(method, args, onData) {
    var name = 'htmlCallback' + (++callbackSeq);
    window[name] = function (text, error) {
        delete window[name];
        var data = null;
        try {
            data = text == null ? null : JSON.parse(text);
        } catch (e) {
            error = 3;
        }
        if (data == null) {
            showMessage(error == 2 ? '网络不可用，请检查网络连接' : '数据加载失败，请稍后再试');
        } else {
            onData(data);
        }
    };
    if (args.length == 0) {
        htmlData[method](name);
    } else if (args.length == 1) {
        htmlData[method](String(args[0]), name);
    } else {
        htmlData[method](String(args[0]), String(args[1]), name);
    }
}

function $(id) {
    return document.getElementById(id);
}

function showMessage(text) {
    $('msg').textContent = text;
    $('msg').style.display = 'block';
}

function esc(s) {
    return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) {
        return {'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;'}[c];
    });
}

// 地址里的参数（页面链接里的中文可能未编码）
function param(name) {
    var m = new RegExp('[?&]' + name + '=([^&#]*)').exec(location.search);
    if (!m) {
        return '';
    }
    try {
        return decodeURIComponent(m[1]);
    } catch (e) {
        return m[1];
    }
}

// 表格：heads 为表头，rows 为每行的单元格HTML
function table(heads, rows) {
    var html = '<table><tr>';
    for (var i = 0; i < heads.length; i++) {
        html += '<th>' + heads[i] + '</th>';
    }
    html += '</tr>';
    for (var r = 0; r < rows.length; r++) {
        html += '<tr><td>' + rows[r].join('</td><td>') + '</td></tr>';
    }
    return html + '</table>';
}

function percent(num, max) {
    num = parseInt(num, 10);
    max = parseInt(max, 10);
    return num >= 0 && max > 0 ? Math.round(num * 100 / max) + '%' : '-';
}

// 实时客流（realnumber*.html）：各景区实时人数，按等级分组
var LEVELS = [['viewType_16', '5A级景区'], ['viewType_15', '4A级景区'], ['viewType_14', '3A级景区'],
    ['viewType_13', '2A级景区'], ['viewType_12', '1A级景区'], ['viewType_00', '非A级景区']];

function showRealNumber() {
    request('getRealNumber', [], function (json) {
        var data = json.data || {}, html = '', sum = 0, count = 0;
        for (var i = 0; i < LEVELS.length; i++) {
            var list = data[LEVELS[i][0]] || [], rows = [];
            if (list.length == 0) {
                continue;
            }
            for (var j = 0; j < list.length; j++) {
                var s = list[j];
                sum += parseInt(s.totalPeople, 10) || 0;
                count++;
                rows.push(['<a href="scenicreal.html?resourcecode=' + encodeURIComponent(s.resourcecode) + '&sceneryName='
                    + encodeURIComponent(s.name) + '">' + esc(s.name) + '</a>', esc(s.totalPeople), esc(s.maxBearing),
                    percent(s.totalPeople, s.maxBearing)]);
            }
            html += '<h3>' + LEVELS[i][1] + '（' + list.length + '家景区）</h3>' + table(['景区', '实时人数', '最大承载', '承载率'], rows);
        }
        $('summary').innerHTML = '实时游客 <b>' + sum + '</b> 人，共 <b>' + count + '</b> 家景区';
        $('list').innerHTML = html;
        if (count == 0) {
            showMessage('暂无实时客流数据');
        }
    });
}

// 日期去掉年份：2016-12-01 → 12-01
function shortDate(s) {
    return esc(String(s == null ? '' : s).replace(/^\d{4}-/, ''));
}

// 经营动态（Operator.html, Operator2.html）：进行中的旅游团队和运行中的大巴；more 为鄂尔多斯版多显示的列
function showOperator(more) {
    request('getTours', ['1'], function (json) {
        var list = json.data || [], rows = [];
        for (var i = 0; i < list.length; i++) {
            var t = list[i], row = [esc(t.tname), esc(t.name), esc(t.amount), '<span class="nowrap">' + shortDate(t.arrivetime) + '~' + shortDate(t.leavetime) + '</span>'];
            if (more) {
                row.push(esc(t.travelName) + '<br>' + esc(t.guidePhone));
            }
            rows.push(row);
        }
        $('tourCount').textContent = json.total || 0;
        $('tours').innerHTML = rows.length ? table(['团队', '导游', '人数', '行程'].concat(more ? ['旅行社'] : []), rows) : '<p>暂无进行中的团队</p>';
    });
    request('getBusNum', [], function (json) {
        $('busCount').textContent = (json.data || {}).runbuscount;
    });
    request('getBusList', [], function (json) {
        var list = json.data || [], rows = [];
        for (var i = 0; i < list.length; i++) {
            var b = list[i];
            if (b.tname) {
                var row = ['<span class="nowrap">' + esc(b.busnum) + '</span>', esc(b.tname), esc(b.guname) + '<br>' + esc(b.guphone), esc(b.amount)];
                if (more) {
                    row.push(esc(b.company) + '<br>' + esc(b.regionName));
                }
                rows.push(row);
            }
        }
        $('buses').innerHTML = rows.length ? table(['车牌', '团队', '导游', '人数'].concat(more ? ['公司'] : []), rows) : '<p>暂无运行中的大巴</p>';
    });
}
