'use strict';
// Calendar helpers: the app sends birth dates in the user's calendar ("solar_hijri"/"persian" or
// "gregorian") and reads them back as canonical Gregorian YYYY-MM-DD.
const { badRequest } = require('./http');

function jalaliToGregorian(jy, jm, jd) {
  jy += 1595;
  let days = -355668 + (365 * jy) + (~~(jy / 33) * 8) + ~~(((jy % 33) + 3) / 4) + jd + ((jm < 7) ? (jm - 1) * 31 : ((jm - 7) * 30) + 186);
  let gy = 400 * ~~(days / 146097);
  days %= 146097;
  if (days > 36524) { gy += 100 * ~~(--days / 36524); days %= 36524; if (days >= 365) days++; }
  gy += 4 * ~~(days / 1461);
  days %= 1461;
  if (days > 365) { gy += ~~((days - 1) / 365); days = (days - 1) % 365; }
  let gd = days + 1;
  const monthDays = [0, 31, ((gy % 4 === 0 && gy % 100 !== 0) || (gy % 400 === 0)) ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31];
  let gm;
  for (gm = 0; gm < 13 && gd > monthDays[gm]; gm++) gd -= monthDays[gm];
  return [gy, gm, gd];
}

const pad = (n, w = 2) => String(n).padStart(w, '0');

function isValidGregorian(y, m, d) {
  const dt = new Date(Date.UTC(y, m - 1, d));
  return dt.getUTCFullYear() === y && dt.getUTCMonth() === m - 1 && dt.getUTCDate() === d;
}

// {date, calendar} -> 'YYYY-MM-DD' Gregorian; rejects malformed or impossible dates.
function toGregorian(date, calendar) {
  const m = /^(\d{4})-(\d{2})-(\d{2})$/.exec(typeof date === 'string' ? date : '');
  if (!m) badRequest('date must be YYYY-MM-DD.', { field: 'date' });
  let [y, mo, d] = [Number(m[1]), Number(m[2]), Number(m[3])];
  if (calendar === 'solar_hijri' || calendar === 'persian') {
    if (mo < 1 || mo > 12 || d < 1 || d > (mo <= 6 ? 31 : 30)) badRequest('Invalid Solar Hijri date.', { field: 'date' });
    [y, mo, d] = jalaliToGregorian(y, mo, d);
  } else if (calendar !== 'gregorian') {
    badRequest('calendar must be solar_hijri, persian or gregorian.', { field: 'calendar' });
  }
  if (!isValidGregorian(y, mo, d)) badRequest('Invalid date.', { field: 'date' });
  return `${pad(y, 4)}-${pad(mo)}-${pad(d)}`;
}

function ageOn(birthDate, at = new Date()) {
  if (!birthDate) return null;
  const [y, m, d] = birthDate.split('-').map(Number);
  let age = at.getUTCFullYear() - y;
  if (at.getUTCMonth() + 1 < m || (at.getUTCMonth() + 1 === m && at.getUTCDate() < d)) age--;
  return age;
}

module.exports = { jalaliToGregorian, toGregorian, ageOn };
